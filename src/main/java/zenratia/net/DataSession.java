package zenratia.net;

/**
 *  Gives access to the server's static data, like texts and
 *  character creation tables.
 */
public interface DataSession {

    /**
     *  Returns the text stored under the specified id, for example
     *  "docs/lobby.txt", or null if there is none.
     */
    public String getText( String id );
}
