package zenratia.client;

import com.jme3.app.state.AbstractAppState;
import com.jme3.app.state.AppState;
import com.jme3.scene.Spatial;
import com.jme3.system.AppSettings;
import com.jme3.system.JmeContext;
import com.simsilica.es.EntityId;
import com.simsilica.es.Name;
import com.simsilica.lemur.ActionButton;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import zenratia.client.net.ConnectionState;
import zenratia.client.net.LobbyState;
import zenratia.net.CharacterSession;

/**
 *  Runs Main in a small window at four times the speed for the tests
 *  (Lemur has no input without a display), failing on
 *  errors instead of showing jME's error dialog, and keeps what is logged.
 */
public class TestGame {

    public final Main app;
    private volatile Throwable error;
    private volatile long frames;
    private ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream err = System.err;

    public TestGame() {
        System.setErr(new PrintStream(log, true));
        app = new Main() {
            {
                speed = 4;
            }

            @Override
            public void handleError( String message, Throwable t ) {
                error = t;
            }
        };
        AppSettings settings = new AppSettings(true);
        settings.setResolution(640, 480);
        settings.setFrameRate(200);
        settings.setAudioRenderer(null);
        app.setSettings(settings);
        app.setShowSettings(false);
        // Without a window manager the window may never get the focus
        app.setPauseOnLostFocus(false);
        app.start(JmeContext.Type.Display, true);
        app.getStateManager().attach(new AbstractAppState() {
            @Override
            public void update( float tpf ) {
                frames++;
            }
        });
        waitFor(() -> app.getStateManager().getState(LobbyState.class).isInitialized(), 10);
    }

    public <T> T call( Callable<T> task ) {
        try {
            // jME's timed get() takes a null result for a time-out
            T result = app.enqueue(() -> List.of(Optional.ofNullable(task.call()))).get(30, TimeUnit.SECONDS).get(0).orElse(null);
            if( error != null ) {
                throw new AssertionError("Error in game", error);
            }
            return result;
        } catch( Exception e ) {
            throw new AssertionError("Error in game", error == null ? e : error);
        }
    }

    public void run( Runnable task ) {
        call(() -> {
            task.run();
            return null;
        });
    }

    /**
     *  Returns once the states have run a whole frame: a task enqueued
     *  while the queue is read may run in the same frame.
     */
    public void nextFrame() {
        long frame = frames;
        waitFor(() -> frames > frame + 1, 5);
    }

    public void waitFor( BooleanSupplier condition, double seconds ) {
        long end = System.nanoTime() + (long)(seconds * 1e9);
        while( !call(condition::getAsBoolean) ) {
            if( System.nanoTime() > end ) {
                throw new AssertionError("Timed out waiting");
            }
        }
    }

    public <T extends AppState> T state( Class<T> type ) {
        return call(() -> app.getStateManager().getState(type));
    }

    /**
     *  The spatials of the type under the GUI and root nodes, hidden ones
     *  left out.
     */
    public <T extends Spatial> List<T> find( Class<T> type ) {
        return call(() -> {
            List<T> result = new ArrayList<>();
            for( Spatial root : List.of(app.getGuiNode(), app.getRootNode()) ) {
                root.depthFirstTraversal(s -> {
                    if( type.isInstance(s) && s.getCullHint() != Spatial.CullHint.Always ) {
                        result.add(type.cast(s));
                    }
                });
            }
            return result;
        });
    }

    public ActionButton button( String name ) {
        return find(ActionButton.class).stream().filter(b -> name.equals(b.getAction().getName()))
                                       .findFirst().orElseThrow(() -> new AssertionError("No button:" + name));
    }

    public void press( String name ) {
        ActionButton button = button(name);
        run(button::click);
        nextFrame();
    }

    /**
     *  Leaves the lobby and enters the game with a new character, as
     *  LobbyState does on Play.
     */
    public EntityId enterGame() {
        return call(() -> {
            CharacterSession characters = app.getStateManager().getState(ConnectionState.class).getCharacterSession();
            EntityId id = characters.saveCharacter(null, new Name("Tester"));
            app.getStateManager().detach(app.getStateManager().getState(LobbyState.class));
            app.getStateManager().attach(new GameSessionState(characters.play(id)));
            return id;
        });
    }

    public String getLog() {
        return log.toString();
    }

    public void stop() {
        app.stop(true);
        System.setErr(err);
    }
}
