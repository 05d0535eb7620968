/*
 * An entity component holding a character's body configuration id and the ids of the clothing it
 * wears, compared by value.
 */
package zenratia.es;

import com.simsilica.es.EntityComponent;

import java.util.List;
import java.util.Objects;

/**
 *  A character's body configuration and the ids of the clothing
 *  it wears.
 */
public class Appearance implements EntityComponent {

    private String bodyConfig;
    private List<String> clothing;

    public Appearance( String bodyConfig, List<String> clothing ) {
        this.bodyConfig = bodyConfig;
        // List.copyOf makes an unmodifiable copy, so later changes to the caller's list don't
        // reach the component. It throws on a null list or a null id.
        this.clothing = List.copyOf(clothing);
    }

    public String getBodyConfig() {
        return bodyConfig;
    }

    public List<String> getClothing() {
        return clothing;
    }

    @Override
    public boolean equals( Object o ) {
        if( o == null || o.getClass() != getClass() ) {
            return false;
        }
        Appearance other = (Appearance)o;
        // Clothing is compared in order, so the same ids in another order make a different
        // Appearance.
        return Objects.equals(bodyConfig, other.bodyConfig) && clothing.equals(other.clothing);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bodyConfig, clothing);
    }

    @Override
    public String toString() {
        return "Appearance[bodyConfig=" + bodyConfig + ", clothing=" + clothing + "]";
    }
}
