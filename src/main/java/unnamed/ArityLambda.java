/*
 * Lambda base class that stores a fixed arity from construction; without a completion, its
 * toString delegates to HT.a.
 */
package unnamed;

public abstract class ArityLambda extends vf implements Ir {
	private final int arity;
	public ArityLambda(int arity, sf completion) {
		super(completion);
		this.arity = arity;
	}
	@Override
	public int getArity() {
		return arity;
	}
	@Override
	public String toString() {
		if (getCompletion() == null) {
			String renderLambdaToString = HT.a(this);
			return renderLambdaToString;
		}
		return super.toString();
	}
}
