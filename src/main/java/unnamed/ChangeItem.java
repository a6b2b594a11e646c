/*
 * Immutable value object holding an icon, title and description string, with equality over all
 * three fields, a matching hash and a readable string form.
 */
package unnamed;

public final class ChangeItem {
    public final String description;
    public final String icon;
    public final String title;

    public ChangeItem(String icon, String title, String description) {
        this.icon = icon;
        this.title = title;
        this.description = description;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChangeItem)) {
            return false;
        }
        ChangeItem changeItem = (ChangeItem) obj;
        // Fields are compared in the order icon, title, description, stopping at the first
        // mismatch.
        if (!Checks.areEqual(this.icon, changeItem.icon)) {
            return false;
        }
        if (!Checks.areEqual(this.title, changeItem.title)) {
            return false;
        }
        if (!Checks.areEqual(this.description, changeItem.description)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // icon and description are dereferenced directly here, so hashing an item with either one
        // null throws NullPointerException.
        int partial = StringUtils.hashStep(this.icon.hashCode() * 31, 31, this.title);
        return this.description.hashCode() + partial;
    }

    @Override
    public final String toString() {
        return StringUtils.appendAndBuild(new StringBuilder("ChangeItem(icon=").append(this.icon).append(", title=")
                .append(this.title).append(", description="), this.description, ")");
    }
}
