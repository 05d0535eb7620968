/*
 *  Stand-in for the game server: an in-process world over zay-es
 *  DefaultEntityData instead of a networked server.  It really does what
 *  the sessions ask, for one account, but simulates nothing.
 */
package zenratia.server;

import com.simsilica.es.EntityComponent;
import com.simsilica.es.EntityData;
import com.simsilica.es.EntityId;
import com.simsilica.es.Name;
import com.simsilica.es.base.DefaultEntityData;
import com.simsilica.es.filter.FieldFilter;
import com.simsilica.ext.mphys.SpawnPosition;
import com.simsilica.mathd.Quatd;
import com.simsilica.mathd.Vec3d;
import com.simsilica.mathd.Vec3i;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import zenratia.es.ClaimArea;
import zenratia.es.ClaimMarker;
import zenratia.es.OwnedBy;
import zenratia.es.VisionEffect;
import zenratia.net.CharacterSession;
import zenratia.net.DataSession;
import zenratia.net.GameSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Serves texts from the class path, keeps the account's characters
 *  as entities and spawns the avatar through the portal.
 */
public class LocalGameServer implements DataSession, CharacterSession, GameSession {

    static Logger log = LoggerFactory.getLogger(LocalGameServer.class);

    public static final Vec3d SPAWN_LOCATION = new Vec3d(16, 65, 16);
    public static final int MARKER_TYPE = 1;

    private EntityData ed = new DefaultEntityData();
    private EntityId account = ed.createEntity();
    private EntityId world = ed.createEntity();
    private EntityId avatar;

    public LocalGameServer() {
        ed.setComponent(world, new Name("Zenratia"));
        EntityId neighbor = ed.createEntity();
        ed.setComponent(neighbor, new Name("Neighbor"));
        createClaim(neighbor, new Vec3i(-24, 64, 8), new Vec3i(-8, 72, 24));
    }

    public EntityData getEntityData() {
        return ed;
    }

    @Override
    public String getText( String id ) {
        try( InputStream in = getClass().getResourceAsStream("/" + id) ) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch( IOException e ) {
            throw new UncheckedIOException("Error reading:" + id, e);
        }
    }

    @Override
    public EntityId[] getCharacters() {
        return ed.findEntities(FieldFilter.create(OwnedBy.class, "owner", account), OwnedBy.class)
                 .toArray(new EntityId[0]);
    }

    @Override
    public EntityId getWorldEntity() {
        return world;
    }

    @Override
    public EntityId saveCharacter( EntityId id, EntityComponent... components ) {
        if( id == null ) {
            id = ed.createEntity();
            ed.setComponent(id, new OwnedBy(account));
        }
        ed.setComponents(id, components);
        return id;
    }

    @Override
    public void moveToTrash( EntityId id ) {
        ed.removeEntity(id);
    }

    /**
     *  Spawns the character at the portal, blinded by the passage, and
     *  gives it a claim beside the spawn if it has none yet.
     */
    @Override
    public GameSession play( EntityId id ) {
        log.info("play(" + id + ")");
        this.avatar = id;
        ed.setComponents(id, new SpawnPosition(SPAWN_LOCATION, new Quatd()),
                         new VisionEffect(1, SPAWN_LOCATION.toVec3i()));
        if( ed.findEntity(FieldFilter.create(OwnedBy.class, "owner", id), ClaimArea.class, OwnedBy.class) == null ) {
            createClaim(id, new Vec3i(24, 64, 8), new Vec3i(40, 72, 24));
        }
        return this;
    }

    @Override
    public EntityId getAvatarId() {
        return avatar;
    }

    @Override
    public void runAction( EntityId id, String action ) {
        log.info("runAction(" + id + ", " + action + ")");
        if( "clearPortalBlindness".equals(action) ) {
            ed.removeComponent(id, VisionEffect.class);
        } else {
            log.warn("Unknown action:" + action);
        }
    }

    /**
     *  A claim with a marker on each of its four lower corners.
     */
    protected EntityId createClaim( EntityId owner, Vec3i min, Vec3i max ) {
        EntityId claim = ed.createEntity();
        ed.setComponents(claim, new ClaimArea(min, max), new SpawnPosition(min.toVec3d(), new Quatd()),
                         new OwnedBy(owner));
        for( int x : new int[] { min.x, max.x - 1 } ) {
            for( int z : new int[] { min.z, max.z - 1 } ) {
                EntityId marker = ed.createEntity();
                ed.setComponents(marker, new ClaimMarker(claim, MARKER_TYPE),
                                 new SpawnPosition(new Vec3d(x + 0.5, min.y, z + 0.5), new Quatd()));
            }
        }
        return claim;
    }
}
