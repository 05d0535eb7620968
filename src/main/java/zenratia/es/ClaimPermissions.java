/*
 * An entity component linking a claim entity to an array of PERMISSION_COUNT permission values. It
 * has factories for the owner case and the no-access case and is compared by claim and by array
 * contents.
 */
package zenratia.es;

import com.simsilica.es.EntityComponent;
import com.simsilica.es.EntityId;

import java.util.Arrays;
import java.util.Objects;

/**
 *  The permissions a player has inside a claim, one entry per kind of
 *  access.  A null claim means no claim applies.
 */
public class ClaimPermissions implements EntityComponent {

    public static final int PERMISSION_COUNT = 10;

    private EntityId claim;
    private int[] perms;

    public ClaimPermissions( EntityId claim, int[] perms ) {
        this.claim = claim;
        // The array is kept without a copy, so the caller must not change it afterwards.
        this.perms = perms;
    }

    public static ClaimPermissions createOwnerPermissions( EntityId claim ) {
        int[] perms = new int[PERMISSION_COUNT];
        // Every entry is -1 here, whereas createNoAccess keeps Java's default zeros.
        Arrays.fill(perms, -1);
        return new ClaimPermissions(claim, perms);
    }

    public static ClaimPermissions createNoAccess( EntityId claim ) {
        return new ClaimPermissions(claim, new int[PERMISSION_COUNT]);
    }

    @Override
    public boolean equals( Object o ) {
        if( o == null || o.getClass() != getClass() ) {
            return false;
        }
        ClaimPermissions other = (ClaimPermissions)o;
        return Objects.equals(claim, other.claim) && Arrays.equals(perms, other.perms);
    }

    @Override
    public int hashCode() {
        // Combines the claim hash with the array's content hash, matching equals, so equal
        // permissions hash alike.
        return 31 * Objects.hashCode(claim) + Arrays.hashCode(perms);
    }

    @Override
    public String toString() {
        return "ClaimPermissions[claim=" + claim + ", perms=" + Arrays.toString(perms) + "]";
    }
}
