package zenratia.client.net.character;

/**
 *  One wearable item: a clothing template in one of its variants.
 */
public class Clothing {

    private String id;
    private String name;

    public Clothing( String id, String name ) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
