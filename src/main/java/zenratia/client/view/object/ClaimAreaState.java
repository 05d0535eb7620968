/*
 * Tracks claim marker entities near the local avatar and the claim areas they point to, draws
 * those areas and markers, and answers permission queries by block location. Each frame, the
 * avatar position re-centres a spatial marker container; markers entering range acquire a shared,
 * reference-counted AreaView for their claim, and markers leaving release it. AreaViews watch
 * their claim entity, rebuild the area field when its bounds or base height change, and place it
 * relative to the current center cell. Showing or hiding attaches the area root node to the scene
 * root and makes every marker create or drop its model view.
 */
package zenratia.client.view.object;

import com.jme3.app.Application;
import com.jme3.app.SimpleApplication;
import com.jme3.app.state.BaseAppState;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Node;
import com.simsilica.es.Entity;
import com.simsilica.es.EntityData;
import com.simsilica.es.EntityId;
import com.simsilica.es.SpatialEntityContainer;
import com.simsilica.es.SpawnPositionIndex;
import com.simsilica.es.WatchedEntity;
import com.simsilica.ext.mphys.ShapeInfo;
import com.simsilica.ext.mphys.SpawnPosition;
import com.simsilica.lemur.core.VersionedReference;
import com.simsilica.mathd.Grid;
import com.simsilica.mathd.Vec3d;
import com.simsilica.mathd.Vec3i;
import com.simsilica.mphys.DynArray;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import zenratia.GameConstants;
import zenratia.client.GameSessionState;
import zenratia.client.view.AvatarState;
import zenratia.es.ClaimArea;
import zenratia.es.ClaimMarker;
import zenratia.es.ClaimPermissions;
import zenratia.es.OwnedBy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Runs the defined ClaimAreas and
 *  allows or denies access to areas if the player has the
 *  correct permissions (currently owner only).
 */
public class ClaimAreaState extends BaseAppState
{
    static Logger log = LoggerFactory.getLogger(ClaimAreaState.class);

    /**
     * Returned by getPerms when no tracked area contains the location.
     */
    private static ClaimPermissions DEFAULT_PERMS = new ClaimPermissions(null, 
            new int[]{ 4, 2, 8, 16, 32, 64, 128, 256, 512, 1024 });

    private EntityData ed;

    private ModelViewState models;
    private VersionedReference<Vec3d> posRef;

    private Node root;
    private Grid grid = GameConstants.PHYSICS_GRID;
    /**
     * Placeholder cell; initialize forces the first real center update regardless of this value.
     */
    private Vec3i centerCell = new Vec3i(0, -10000, 0);
    /**
     * World origin of centerCell; area geometry is translated relative to it.
     */
    private Vec3i centerWorld;

    /**
     * Cell radius of the marker index; read only when the container is built in initialize, so
     * later changes don't reach it.
     */
    private int markerGridRadius = 4;
    private MarkerContainer markers;

    // A container-like map of just the area views by claim entity ID.
    private Map<EntityId, AreaView> areas = new HashMap<EntityId, AreaView>();
    /**
     * Same views as the map, in a list that per-frame loops and getPerms walk; a view leaves both
     * when its use count reaches zero.
     */
    private DynArray<AreaView> areaList = new DynArray<AreaView>(AreaView.class);

    public ClaimAreaState()
    {
    }

    /**
     * The first area in list order whose bounds contain loc decides the result; owner is only set
     * for areas the local avatar owns, so a match grants owner permissions or no access.
     */
    public ClaimPermissions getPerms( Vec3i loc )
    {
        if( log.isTraceEnabled() )
            log.trace("getPerms(" + loc + ")");

        // When disabled, update is never called by the state manager, so one update is run here to
        // keep markers and areas current before checking.
        if( !isEnabled() )
            update(0);

        for( AreaView view : areaList.getArray() ) {
             if( log.isTraceEnabled() )
                log.trace("   checking:" + view);
            if( view.area == null )
                continue;
            if( log.isTraceEnabled() )
                log.trace("   contains?:" + view.area.contains(loc));
            if( view.area.contains(loc) ) {
                if( log.isTraceEnabled() )
                    log.trace("   owner:" + view.owner + "  us:" + getState(AvatarState.class).getAvatarId());
                if( Objects.equals(view.owner, getState(AvatarState.class).getAvatarId()) ) {

                    // For now, 100% access if you own the claim
                    return ClaimPermissions.createOwnerPermissions(view.entityId);
                }
                return ClaimPermissions.createNoAccess(view.entityId);
            }
        }

        // Else anybody can access it.
        return DEFAULT_PERMS;
    }

    protected Node getRoot()
    {
        return ((SimpleApplication)getApplication()).getRootNode();
    }

    @Override
    protected void initialize(Application app) {
        this.ed = getState(GameSessionState.class).getEntityData();

        root = new Node("areaRoot");

        this.models = getState(ModelViewState.class, true);

        this.markers = new MarkerContainer(ed);

        posRef = getState(AvatarState.class).createPositionReference();
        updateViewPosition(posRef.get(), true);

        markers.start();
    }

    @Override
    protected void cleanup(Application app) {
        markers.stop();
    }

    public void setVisible( boolean visible )
    {
        // Skips repeat calls so markers don't drop and recreate their model views.
        if( isVisible() == visible )
            return;

        if( visible ) {
            getRoot().attachChild(root);

            // Markers read isVisible(), which now reports true because root has a parent.
            for( Marker marker : markers.getArray() )
                marker.resetVisibility();

        } else {

            root.removeFromParent();

            for( Marker marker : markers.getArray() )
                marker.resetVisibility();
        }
    }

    public boolean isVisible()
    {
        return root != null && root.getParent() != null;
    }

    @Override
    protected void onEnable() {
    }

    @Override
    protected void onDisable() {
    }

    @Override
    public void update( float tpf )
    {
        // The center is moved before the container updates, so marker additions and removals use
        // the new avatar position.
        if( posRef.update() )
            updateViewPosition(posRef.get(), false);

        markers.update();

        for( AreaView view : areaList.getArray() ) {
            view.update();
        }
    }

    protected void updateViewPosition( Vec3d center, boolean forceUpdate )
    {
        // Only a change of grid cell triggers work; movement inside the same cell is ignored
        // unless forced.
        Vec3i newCenter = grid.worldToCell(center);
        if( !forceUpdate && newCenter.equals(centerCell) )
            return;

        centerCell.set(newCenter);
        centerWorld = grid.cellToWorld(centerCell);

        // All area fields are offsets from centerWorld, so they must be repositioned whenever it
        // changes.
        resetRelativeCoordinates();
        markers.setCenter(center, forceUpdate);
    }

    protected void resetRelativeCoordinates()
    {
        for( AreaView view : areaList.getArray() ) {
            view.updateRelativePosition();
        }
    }

    protected AreaView acquireAreaView( EntityId id )
    {
        AreaView result = areas.get(id);
        if( result == null ) {
            result = new AreaView(id);
            areas.put(id, result);
            areaList.add(result);
        }

        // Increase the use count for this view.  There may be
        // more than one claim marker per claim entity so we
        // can't just destroy the AreaView on the first
        // releaseAreaView().
        result.acquire();

        return result;
    }

    protected void releaseAreaView( EntityId id )
    {
        AreaView result = areas.get(id);
        if( result != null ) {
            if( result.release() ) {
                // AreaView.release already removed itself from the map; only the list entry
                // remains to drop here.
                areaList.remove(result);
            }
        }
    }
 
    private class Marker
    {
        private Entity entity;
        private ClaimMarker claimMarker;
        private AreaView area;

        /**
         * Non-null exactly while the marker is shown; its presence is the visibility flag.
         */
        private TemporaryView tempView;

        public Marker( Entity entity )
        {
            this.entity = entity;
            this.claimMarker = entity.get(ClaimMarker.class);

            // Make sure there is an area view to support us.
            this.area = acquireAreaView(claimMarker.getClaim());

            resetVisibility();
        }

        protected boolean isVisible()
        {
            return tempView != null;
        }

        protected void setVisible( boolean visible )
        {
            if( visible == isVisible() )
                return;

            if( visible ) {
                int typeId = claimMarker.getTypeId();

                tempView = models.createTemporaryView(entity.getId(), new ShapeInfo(typeId, 0.25));
                // Places the new view at the entity's current spawn position straight away.
                update();
            } else {
                // Remove the spatial
                tempView.release();
                tempView = null;
            }
        }

        public void resetVisibility()
        {
            setVisible(ClaimAreaState.this.isVisible());
        }

        public void update()
        {
            if( tempView != null ) {
                // Might be nice not to have to fetch this each time
                SpawnPosition pos = entity.get(SpawnPosition.class);

                // Update its placement
                tempView.setWorldPosition(pos.getLocation(), pos.getOrientation());
            }
        }

        public void release()
        {
            // Make sure to release any reference to our area view
            releaseAreaView( claimMarker.getClaim() );

            // And clean up
            setVisible(false);
        }
    }

    private class MarkerContainer extends SpatialEntityContainer<Marker, SpawnPosition>
    {
        public MarkerContainer( EntityData ed )
        {
            // Index keeps only entities with both SpawnPosition and ClaimMarker whose cells lie
            // within markerGridRadius of the center set by setCenter.
            super( new SpawnPositionIndex(GameConstants.PHYSICS_GRID, markerGridRadius),
                   ed,
                   SpawnPosition.class, ClaimMarker.class );
        }

        @Override
        public Marker[] getArray()
        {
            return super.getArray();
        }

        @Override
        protected Marker addObject( Entity e )
        {
            if( log.isTraceEnabled() )
                log.trace("add marker for:" + e.getId());
            Marker marker = new Marker(e);
            // Also repositions the marker from its entity's current position.
            updateObject(marker, e);
            return marker;
        }

        @Override
        protected void updateObject( Marker object, Entity e )
        {
            object.update();
        }

        @Override
        protected void removeObject( Marker object, Entity e )
        {
            if( log.isTraceEnabled() )
                log.trace("remove marker for:" + e.getId());
            object.release();
        }
    }

    /**
     * One per claim entity, shared by all of its markers, holding the claim's bounds, owner and
     * drawn field.
     */
    private class AreaView
    {
        private EntityId entityId;
        private WatchedEntity entity;

        private SpawnPosition pos;
        private ColorRGBA color;
        private ClaimArea area;
        private EntityId owner;

        // Min corner of the area with Y collapsed to the base
        // position.
        private Vec3i basePos;
        /**
         * Floor of the spawn position's y; the drawn field uses this height instead of the area's
         * min y.
         */
        private int yBase;

        // A reference count for simplicity.
        private int useCount;

        private AreaField areaGeom;

        /**
         * Starts true so the first update builds geometry.
         */
        private boolean invalid = true;

        public AreaView( EntityId entityId )
        {
            this.entityId = entityId;

            entity = ed.watchEntity(entityId, SpawnPosition.class, ClaimArea.class, OwnedBy.class);

            log.info("Created AreaView(" + entityId + "):" + entity);

            updateFields();
        }

        public void update()
        {
            // Fields are refreshed only when the watched entity reports component changes.
            if( entity.applyChanges() ) {
                log.info("Area changed:" + entity);
                updateFields();
            }

            if( invalid )
                updateGeometry();
        }

        protected void updateFields()
        {
            SpawnPosition newPos = entity.get(SpawnPosition.class);
            // Example: a spawn y of 5.7 gives 5, and a move to 5.2 changes nothing, while 6.1
            // marks the geometry invalid.
            int y = (int)Math.floor(newPos.getLocation().y);
            if( y != yBase )
                invalid = true;

            pos = newPos;
            yBase = y;

            ClaimArea newArea = entity.get(ClaimArea.class);
            if( !Objects.equals(newArea, area) ) {
                area = newArea;
                invalid = true;
            }

            // Regardless of validity state, keep this current
            color = ColorRGBA.Red; 
            OwnedBy owned = entity.get(OwnedBy.class);
            if( owned != null && Objects.equals(owned.getOwner(), getState(AvatarState.class).getAvatarId()) ) {
                color = ColorRGBA.Cyan; // all we own ;)
                owner = owned.getOwner();
            } else {
                owner = null;
            } 
            if( areaGeom != null ) {
                areaGeom.setColor(color);
            }
        }

        protected void updateGeometry()
        {
            // Geometry stays invalid, so the build is retried on each update until an area
            // component appears.
            if( area == null ) {
                log.warn("area is null for:" + entityId);
                return;
            }

            // Geometry is built at the origin with size max-min, and basePos carries its offset;
            // e.g. min (10,3,20), max (18,7,30) and yBase 5 give extent (8,4,10) placed at
            // (10,5,20).
            basePos = area.getMin().clone();
            Vec3i min = new Vec3i();
            Vec3i max = area.getMax().subtract(basePos);
            basePos.y = yBase;

            if( areaGeom == null ) {
                areaGeom = new AreaField(getApplication().getAssetManager(), min, max);
                areaGeom.setColor(color);
                root.attachChild(areaGeom);
            } else {
                areaGeom.setArea(min, max);
            }

            log.info("Updated geomtry for:" + entityId + " to:" + basePos + " -> + " + max);

            updateRelativePosition();
            invalid = false;
        }

        protected void acquire()
        {
            useCount++;
        }

        protected boolean release()
        {
            useCount--;
            // At zero the view unregisters from the map, stops watching the entity and removes its
            // field from the scene.
            if( useCount <= 0 ) {
                log.info("Releasing AreaView(" + entityId + ")");
                areas.remove(this.entityId);
                entity.release();
                if( areaGeom == null ) {
                    log.warn("Removing area view that never had geometry:" + entityId);
                } else {
                    areaGeom.removeFromParent();
                }
                return true;
            }
            return false;
        }

        public void updateRelativePosition()
        {
            // No geometry yet, nothing to position
            if( areaGeom == null )
                return;
            // Example: basePos (100,5,40) with centerWorld (64,0,32) gives a local translation of
            // (36,5,8).
            Vec3i loc = basePos.clone();
            loc.subtractLocal(centerWorld);
            areaGeom.setLocalTranslation(loc.toVector3f());
        }
    }
}
