/*
 * Holds three lists (players, weapon markers and projectiles) and gives them value equality,
 * hashing and a readable string. Each list must be non-null at construction and is kept by
 * reference, so equality and hashing follow the lists' own equals and hashCode on their contents
 * at call time.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class ArenaState {
    public final List<PlayerState> players;
    public final List<ProjectileState> projectiles;
    public final List<WeaponMarker> weapons;

    /**
     * The parameter order (players, weapons, projectiles) differs from the field declaration
     * order, so callers must pass weapons second.
     */
    public ArenaState(List<PlayerState> players, List<WeaponMarker> weapons, List<ProjectileState> projectiles) {
        Intrinsics.checkNotNullParameter(players, "players");
        Intrinsics.checkNotNullParameter(weapons, "weapons");
        Intrinsics.checkNotNullParameter(projectiles, "projectiles");
        this.players = players;
        this.weapons = weapons;
        this.projectiles = projectiles;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ArenaState)) {
            return false;
        }
        ArenaState arenaState = (ArenaState) obj;
        if (!Intrinsics.areEqual(this.players, arenaState.players) || !Intrinsics.areEqual(this.weapons, arenaState.weapons) || !Intrinsics.areEqual(this.projectiles, arenaState.projectiles)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Computes ((players * 31) + weapons) * 31 + projectiles, in the same order equals
        // compares the lists; int overflow wraps.
        return this.projectiles.hashCode() + ((this.weapons.hashCode() + (this.players.hashCode() * 31)) * 31);
    }

    public final String toString() {
        return "ArenaState(players=" + this.players + ", weapons=" + this.weapons + ", projectiles=" + this.projectiles + ")";
    }
}
