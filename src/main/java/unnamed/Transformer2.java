/*
 * Single-method interface that maps an O10 input to a Q10 result.
 */
package unnamed;

public interface Transformer2 {
    Q10 transform(O10 input);
}
