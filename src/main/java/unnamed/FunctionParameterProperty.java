/*
 * Value object for one function parameter: a type name, an optional description, and slots for
 * enum values and a nested items property. The only constructor leaves enumValues and items null.
 * equals, hashCode and toString cover all four fields.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class FunctionParameterProperty {
    public final String type;
    public final String description;
    public final List enumValues;
    public final FunctionParameterProperty items;

    public FunctionParameterProperty(String str, String str2) {
        this.type = str;
        this.description = str2;
        this.enumValues = null;
        this.items = null;
    }

    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof FunctionParameterProperty)) {
            return false;
        }
        FunctionParameterProperty property = (FunctionParameterProperty) object;
        if (!Intrinsics.areEqual(this.type, property.type)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.description, property.description)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.enumValues, property.enumValues)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.items, property.items)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // type is hashed without a null check, so a null type makes hashCode throw
        // NullPointerException while equals still works.
        int hash = this.type.hashCode() * 31;
        String str = this.description;
        int descriptionHash = (hash + (str == null ? 0 : str.hashCode())) * 31;
        List list = this.enumValues;
        int enumHash = (descriptionHash + (list == null ? 0 : list.hashCode())) * 31;
        FunctionParameterProperty property = this.items;
        // A non-null items is hashed recursively, just as equals compares it through its own
        // equals.
        return enumHash + (property != null ? property.hashCode() : 0);
    }

    public final String toString() {
        // Prints enumValues under the label enum.
        return "FunctionParameterProperty(type=" + this.type + ", description=" + this.description + ", enum=" + this.enumValues + ", items=" + this.items + ")";
    }
}
