/*
 * Stores one row of a linear system as an array of variables plus the inherited constant.
 * addVariable and removeVariable keep that array and each variable's g flag in step, updateFromRow
 * folds another row's scaled n arrays and constant into this one, and pickPivot compares n arrays
 * from index 8 down. pickPivot, updateFromRow and toString point the shared cache at each variable
 * first, so cache.currentVariable changes as a side effect of those calls.
 */
package unnamed;

import java.util.Arrays;

public final class LinearSystemRow extends RowBase {
    /**
     * Shared cursor set before each per-variable step; updateFromRow casts its row to
     * LinearSystemRow to drop a variable whose n array became all zero.
     */
    public ImageLoadListener cache;
    /**
     * Count of live entries at the front of variables; slots at or past size hold stale
     * references.
     */
    public int size;
    public SolverVariable[] sortedVariables;
    public SolverVariable[] variables;

    /**
     * Returns the variable whose n array, read from index 8 downward, is smallest, provided its
     * first nonzero entry is negative; null when none qualifies. Example: with n[8] = 0 for both,
     * a pick with n[7] = -1 is replaced by a candidate with n[7] = -2 but kept against one with
     * n[7] = -0.5. A candidate equal at every index is skipped, so ties keep the earlier pick.
     */
    @Override
    public final SolverVariable pickPivot(boolean[] zArr) {
        int i2 = -1;
        outer:
        for (int i3 = 0; i3 < this.size; i3++) {
            SolverVariable[] solverVariableArr = this.variables;
            SolverVariable solverVariable = solverVariableArr[i3];
            // Variables whose id is flagged true in zArr are excluded.
            if (!zArr[solverVariable.id]) {
                ImageLoadListener imageLoadListener = this.cache;
                imageLoadListener.currentVariable = solverVariable;
                int i4 = 8;
                if (i2 == -1) {
                    // the first candidate needs a negative leading strength
                    while (true) {
                        if (i4 < 0) {
                            continue outer;
                        }
                        float f = ((SolverVariable) imageLoadListener.currentVariable).n[i4];
                        if (f > 0.0f) {
                            continue outer;
                        }
                        if (f < 0.0f) {
                            break;
                        }
                        i4--;
                    }
                } else {
                    // later candidates must compare smaller than the current pick
                    SolverVariable solverVariable2 = solverVariableArr[i2];
                    while (true) {
                        if (i4 >= 0) {
                            float f = solverVariable2.n[i4];
                            float f2 = ((SolverVariable) imageLoadListener.currentVariable).n[i4];
                            if (f2 == f) {
                                i4--;
                                continue;
                            }
                            if (f2 < f) {
                                break;
                            }
                        }
                        continue outer;
                    }
                }
                i2 = i3;
            }
        }
        // Null when the row is empty, every variable was excluded, or none had a negative leading
        // entry.
        if (i2 == -1) {
            return null;
        }
        return this.variables[i2];
    }

    @Override
    public final boolean isEmpty() {
        return this.size == 0;
    }

    /**
     * Each variable of rowBase.rowVariables with coefficient value receives rowBase.variable's n
     * array times value, and the constant grows by rowBase.constant times value; rowBase.variable
     * is then removed from this row. Nothing changes when rowBase.variable is null.
     */
    @Override
    public final void updateFromRow(Ix system, RowBase rowBase, boolean z) {
        SolverVariable solverVariable = rowBase.variable;
        if (solverVariable == null) {
            return;
        }
        RowVariables rowVariables = rowBase.rowVariables;
        int size = rowVariables.size();
        for (int i = 0; i < size; i++) {
            SolverVariable variable = rowVariables.getVariable(i);
            float value = rowVariables.getValue(i);
            ImageLoadListener imageLoadListener = this.cache;
            imageLoadListener.currentVariable = variable;
            boolean z2 = variable.g;
            float[] fArr = solverVariable.n;
            // g is set by addVariable and cleared by removeVariable: when set, the scaled values
            // are added to the existing n array; otherwise they overwrite it and the variable is
            // appended with addVariable.
            if (z2) {
                boolean z3 = true;
                for (int i2 = 0; i2 < 9; i2++) {
                    float[] fArr2 = ((SolverVariable) imageLoadListener.currentVariable).n;
                    float f = fArr2[i2];
                    float f2 = (fArr[i2] * value) + f;
                    // Sums within 1e-4 of zero snap to exactly 0, e.g. 0.00005 + (-0.00002) gives
                    // 0.00003, which is stored as 0.
                    if (Math.abs(f2) < 1.0E-4f) {
                        f2 = 0.0f;
                    }
                    fArr2[i2] = f2;
                    if (f2 != 0.0f) {
                        z3 = false;
                    }
                }
                // An n array that summed to all zeros takes the variable out of the row held by
                // cache.
                if (z3) {
                    SolverVariable solverVariable2 = (SolverVariable) imageLoadListener.currentVariable;
                    ((LinearSystemRow) imageLoadListener.row).removeVariable(solverVariable2);
                }
            } else {
                for (int i3 = 0; i3 < 9; i3++) {
                    float f3 = fArr[i3];
                    if (f3 != 0.0f) {
                        float f4 = f3 * value;
                        if (Math.abs(f4) < 1.0E-4f) {
                            f4 = 0.0f;
                        }
                        ((SolverVariable) imageLoadListener.currentVariable).n[i3] = f4;
                    } else {
                        ((SolverVariable) imageLoadListener.currentVariable).n[i3] = 0.0f;
                    }
                }
                addVariable(variable);
            }
            this.constant += rowBase.constant * value;
        }
        removeVariable(solverVariable);
    }

    /**
     * Appends a variable, growing storage when full and re-sorting when the new id is lower than
     * the previous last id, then sets g and registers this row through addToRow.
     */
    public final void addVariable(SolverVariable solverVariable) {
        int i = this.size + 1;
        SolverVariable[] solverVariableArr2 = this.variables;
        // When full, variables doubles and sortedVariables becomes a copy of the new array at
        // twice that length again, e.g. capacity 8 grows to 16 and 32.
        if (i > solverVariableArr2.length) {
            SolverVariable[] solverVariableArr3 = Arrays.copyOf(solverVariableArr2, solverVariableArr2.length * 2);
            this.variables = solverVariableArr3;
            this.sortedVariables = Arrays.copyOf(solverVariableArr3, solverVariableArr3.length * 2);
        }
        SolverVariable[] solverVariableArr4 = this.variables;
        int i2 = this.size;
        solverVariableArr4[i2] = solverVariable;
        int i3 = i2 + 1;
        this.size = i3;
        // Only an id lower than its predecessor triggers the re-sort with HeightComparator(7);
        // appending in rising id order skips it.
        if (i3 > 1 && solverVariableArr4[i3 - 2].id > solverVariable.id) {
            int i4 = 0;
            int i5;
            while (true) {
                i5 = this.size;
                if (i4 >= i5) {
                    break;
                }
                this.sortedVariables[i4] = this.variables[i4];
                i4++;
            }
            Arrays.sort(this.sortedVariables, 0, i5, new HeightComparator(7));
            for (int i6 = 0; i6 < this.size; i6++) {
                this.variables[i6] = this.sortedVariables[i6];
            }
        }
        solverVariable.g = true;
        solverVariable.addToRow(this);
    }

    /**
     * Finds the variable by reference, shifts later entries one slot left so order is kept, and
     * clears g; a variable not in the row leaves everything unchanged.
     */
    public final void removeVariable(SolverVariable solverVariable) {
        int i = 0;
        while (true) {
            int i2 = this.size;
            if (i < i2) {
                if (this.variables[i] == solverVariable) {
                    while (i < i2 - 1) {
                        SolverVariable[] solverVariableArr = this.variables;
                        int i3 = i + 1;
                        solverVariableArr[i] = solverVariableArr[i3];
                        i = i3;
                    }
                    this.size--;
                    solverVariable.g = false;
                    return;
                }
                i++;
            } else {
                return;
            }
        }
    }

    @Override
    public final String toString() {
        String str = " goal -> (" + this.constant + ") : ";
        for (int i = 0; i < this.size; i++) {
            SolverVariable solverVariable = this.variables[i];
            ImageLoadListener imageLoadListener = this.cache;
            imageLoadListener.currentVariable = solverVariable;
            str = str + imageLoadListener + " ";
        }
        return str;
    }

    public LinearSystemRow(TrashDao trashDao) {
        super(trashDao);
    }
}
