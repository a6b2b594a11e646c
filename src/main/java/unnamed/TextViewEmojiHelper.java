/*
 * Keeps a TextView's input filters and transformation method in step with one enabled flag. When
 * enabled, it appends its own Hl filter if missing and wraps the transformation in a Pl. When
 * disabled, it strips every Hl filter and unwraps a Pl. setEnabled applies both after storing the
 * flag, while refreshTransformation reapplies only the transformation, and only when asked.
 */
package unnamed;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

public final class TextViewEmojiHelper extends w60 {
    public final TextView textView;
    public boolean enabled;
    /**
     * Made once per helper; the enabled path looks for this exact object, not for any Hl.
     */
    public final Hl inputFilter;

    public TextViewEmojiHelper(TextView textView) {
        this.textView = textView;
        this.enabled = true;
        this.inputFilter = new Hl(textView);
    }

    @Override
    public final InputFilter[] updateFilters(InputFilter[] inputFilterArr) {
        InputFilter[] filterArr = inputFilterArr;
        if (!this.enabled) {
            // Records the indexes of all Hl filters, including ones this helper did not create.
            // With none found, the original array is returned unchanged.
            SparseArray sparseArray = new SparseArray(1);
            int length3 = inputFilterArr.length;
            for (int i4 = 0; i4 < length3; i4++) {
                InputFilter filter = inputFilterArr[i4];
                if (filter instanceof Hl) {
                    sparseArray.put(i4, filter);
                }
            }
            int size = sparseArray.size();
            if (size != 0) {
                int length2 = inputFilterArr.length;
                // Example: filters [A, Hl, B] give index set {1} and a new array [A, B].
                InputFilter[] inputFilters = new InputFilter[inputFilterArr.length - size];
                int index = 0;
                for (int i2 = 0; i2 < length2; i2++) {
                    if (sparseArray.indexOfKey(i2) < 0) {
                        inputFilters[index] = inputFilterArr[i2];
                        index++;
                    }
                }
                filterArr = inputFilters;
            }
            return filterArr;
        }
        int length = inputFilterArr.length;
        int index2 = 0;

        Hl emojiInputFilter;
        // Scans by identity for this helper's filter. If it is found the array is returned as is;
        // otherwise a copy one element longer gets the filter appended at the end.
        while (true) {
            emojiInputFilter = this.inputFilter;
            if (index2 >= length) {
                InputFilter[] resultFilters = new InputFilter[inputFilterArr.length + 1];
                System.arraycopy(inputFilterArr, 0, resultFilters, 0, length);
                resultFilters[length] = emojiInputFilter;
                filterArr = resultFilters;
                break;
            }
            if (inputFilterArr[index2] != emojiInputFilter) {
                index2++;
                continue;
            }

            break;
        }
        return filterArr;
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public final void refreshTransformation(boolean forceRefresh) {
        if (forceRefresh) {
            TextView textViewRef = this.textView;
            TransformationMethod currentTransformation = textViewRef.getTransformationMethod();
            TransformationMethod wrappedTransformation = this.wrapTransformationMethod(currentTransformation);
            textViewRef.setTransformationMethod(wrappedTransformation);
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
        TransformationMethod currentTransformation;
        // The flag is stored first because both wrapTransformationMethod and updateFilters branch
        // on it.
        this.enabled = enabled;
        TextView textViewRef = this.textView;
        currentTransformation = textViewRef.getTransformationMethod();
        TransformationMethod wrappedTransformation = this.wrapTransformationMethod(currentTransformation);
        textViewRef.setTransformationMethod(wrappedTransformation);
        InputFilter[] filters = textViewRef.getFilters();
        InputFilter[] updatedFilters = this.updateFilters(filters);
        textViewRef.setFilters(updatedFilters);
    }

    @Override
    public final TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
        {
            if (this.enabled) {
                // Password transformations are left unwrapped, and an existing Pl is not wrapped
                // twice.
                return transformationMethod instanceof Pl
                        || transformationMethod instanceof PasswordTransformationMethod ? transformationMethod : new Pl(transformationMethod);
            } else {
                // When disabled, only one Pl layer is removed, exposing the method it wrapped.
                return transformationMethod instanceof Pl ? ((Pl) transformationMethod).wrappedMethod : transformationMethod;
            }
        }
    }
}
