/*
 * Watches the local avatar's VisionEffect component and drives a matching screen effect through
 * start, per-frame update and stop. Each frame it applies entity changes, switches the active
 * effect when the component changes, advances that effect, and rebuilds a centred status label
 * only when the versioned message changes. Portal blindness waits for the avatar to reach the
 * effect's start location and for a lead time to pass. It then grows a post-processing fade
 * distance toward how far the surrounding world and terrain have filled in, posting status
 * messages, and once the fade reaches fog distance it asks the session to clear the effect.
 */
package zenratia.client.view;

import com.jme3.app.Application;
import com.jme3.app.state.BaseAppState;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.simsilica.es.EntityData;
import com.simsilica.es.EntityId;
import com.simsilica.es.WatchedEntity;
import com.simsilica.lemur.Label;
import com.simsilica.lemur.anim.AnimationState;
import com.simsilica.lemur.anim.PanelTweens;
import com.simsilica.lemur.anim.Tween;
import com.simsilica.lemur.anim.TweenAnimation;
import com.simsilica.lemur.anim.Tweens;
import com.simsilica.lemur.core.VersionedHolder;
import com.simsilica.lemur.core.VersionedReference;
import com.simsilica.lemur.style.ElementId;
import com.simsilica.mathd.Vec3d;
import com.simsilica.mworld.view.FarTerrainState;
import com.simsilica.mworld.view.FogSettings;
import com.simsilica.mworld.view.TerrainState;
import com.simsilica.state.MessageState;

import java.util.HashMap;
import java.util.Map;

import zenratia.client.GameSessionState;
import zenratia.client.GuiState;
import zenratia.client.PostProcessingState;
import zenratia.client.net.ConnectionState;
import zenratia.es.VisionEffect;
import zenratia.net.GameSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Handles various vision effects including portal blindness.
 */
public class VisionEffectState extends BaseAppState {

    static Logger log = LoggerFactory.getLogger(VisionEffectState.class);

    private EntityData ed;
    private AvatarState avatar;
    private PostProcessingState post;
    private AnimationState animation;
    private WorldViewState worldView;
    private TerrainState terrain;
    private FarTerrainState farTerrain;
    private GameSession session;
    private FogSettings fogSettings;
 
    private WatchedEntity self;

    private VisionEffect visionEffect;
    private Effect currentEffect;
    /**
     * Maps VisionEffect.getIndex() values to handlers. An index with no entry yields no effect.
     */
    private Map<Integer, Effect> effectIndex = new HashMap<>();

    private Label statusMessageLabel;
    /**
     * The holder is written by statusMessage(), and the reference lets update() rebuild the label
     * only after a change.
     */
    private VersionedHolder<String> statusMessage = new VersionedHolder<>(null);
    private VersionedReference<String> statusMessageRef = statusMessage.createReference();

    /**
     * When true, portal blindness starts with its filter disabled and skips the disabled-filter
     * warning.
     */
    private boolean hidePortalBlindness = false;
 
    @Override   
    protected void initialize( Application app ) {
        this.ed = getState(ConnectionState.class, true).getEntityData();
        this.avatar = getState(AvatarState.class, true);
        this.post = getState(PostProcessingState.class, true);
        this.animation = getState(AnimationState.class, true);
        this.worldView = getState(WorldViewState.class, true);
        this.terrain = getState(TerrainState.class, true);
        this.farTerrain = getState(FarTerrainState.class, true);
        this.session = getState(GameSessionState.class, true).getGameSession();
        
        EntityId avatarId = avatar.getAvatarId();
        // Only the VisionEffect component is watched, so applyChanges() reports changes to that
        // component alone.
        this.self = ed.watchEntity(avatarId, VisionEffect.class);

        this.fogSettings = getState(EnvironmentState.class).getFogSettings();

        // Effect index 1 is portal blindness
        effectIndex.put(1, new PortalBlindness());
        // Applies any effect the avatar already carries at startup, so it begins at once rather
        // than waiting for a change.
        setVisionEffect(self.get(VisionEffect.class));

        statusMessageLabel = new Label("", new ElementId("screen.status.label"));
   }
 
    @Override   
    protected void cleanup( Application app ) {
        // Releases the watch so entity changes stop being tracked for this state.
        self.release();
    }
    
    @Override
    protected void onEnable() {
    }
 
    @Override
    protected void onDisable() {
    }

    /**
     * A null message clears the label without posting anything, while a non-null one is also added
     * to the message log in pink.
     */
    protected void statusMessage( String msg ) {
        log.info( "statusMessage(" + msg + ")" );
        if( msg != null ) {
            getState(MessageState.class).addMessage(msg, ColorRGBA.Pink);
        }
        statusMessage.setObject(msg);
    }

    protected void updateStatus() {
        if( statusMessage.getObject() == null ) {
            statusMessageLabel.removeFromParent();
            return;
        }
        statusMessageLabel.setText(statusMessage.getObject());
        Vector3f pref = statusMessageLabel.getPreferredSize();
        Vector2f guiSize = getState(GuiState.class).getGuiSize();

        // Centres the label horizontally and places it 60 plus its own height up from the bottom.
        // For example, a GUI width of 1280 and a label width of 400 give x = 440.
        statusMessageLabel.setLocalTranslation( guiSize.x * 0.5f - pref.x * 0.5f, 60 + pref.y, 10 );
        // Restores full opacity, because the fade-out in stop() leaves the label at alpha 0.
        statusMessageLabel.setAlpha(1);
        getState(GuiState.class).getGuiRoot().attachChild(statusMessageLabel);
    }
    
    @Override
    public void update( float tpf ) {
        // Entity changes are applied first so a new effect's update runs in the same frame. The
        // status check comes last so messages posted by the effect show in that same frame.
        if( self.applyChanges() ) {
            setVisionEffect(self.get(VisionEffect.class));
        }
        if( currentEffect != null ) {
            currentEffect.update(tpf);
        }
        if( statusMessageRef.update() ) {
            updateStatus();
        }
    }
    
    protected void setEffect( Effect effect, VisionEffect visionEffect ) {
        log.info( "setEffect(" + effect + ")" );
        if( currentEffect != null ) {
            // Replacing one effect with another aborts the old one with no fade-out, while
            // clearing to null stops it with the fade. The same handler can be both old and new,
            // in which case it is aborted and then restarted with fresh state.
            if( effect != null ) {
                currentEffect.abort();
            } else {
                currentEffect.stop();
            }
        }
        currentEffect = effect;
        if( currentEffect != null ) {
            currentEffect.start(visionEffect);
        }
    }
    
    protected void setVisionEffect( VisionEffect visionEffect ) {
        this.visionEffect = visionEffect;
        setEffect( getEffect(visionEffect), visionEffect );
    }
    
    protected Effect getEffect( VisionEffect visionEffect ) {
        if( visionEffect == null ) {
            return null;
        }
        // An unregistered index returns null after the warning, which also stops any current
        // effect.
        Effect result = effectIndex.get(visionEffect.getIndex());
        if( result == null ) {
            log.warn( "No effect registered for:" + visionEffect );
        }
        return result;
    }

    /**
     * Lifecycle for a vision effect: start() when it is set, update() every frame while it is
     * current, and then either stop() when cleared or abort() when replaced.
     */
    protected interface Effect {
        public void start( VisionEffect effect );
        public void update( float tpf );        
        public void stop();
        public void abort();
    }

    protected class PortalBlindness implements Effect {
    
        private Vec3d startPos;
        private boolean moved;
        /**
         * Reset to 3 in start(). It counts down through update() and may go negative.
         */
        private float leadTime = 5;
        private float checkTime = 1;
        private double maxDist;        
        private boolean checkWorld;
        private boolean checkTerrain;
        private boolean checkFar;
        private double currentDist;
        private double targetDist;
        private double deltaDist;
        private TweenAnimation shutdown;
        /**
         * Message stage: 0 means none shown yet, 1 means the first message has been shown, and 2
         * means the clearing message has been shown.
         */
        private int status = 0;        
 
        public PortalBlindness() {
        }

        @Override
        public void start( VisionEffect effect ) {
            // Cancels a fade-out left running by an earlier stop(), so it cannot disable the
            // filter or clear the message after this restart.
            if( shutdown != null && shutdown.isRunning() ) {
                animation.cancel(shutdown);
            }
            shutdown = null;
            status = 0;
            startPos = effect.getStartLocation().toVec3d();
            log.info( "PortalBlindness startPos:" + startPos );
            this.moved = false;
            this.leadTime = 3;
            this.checkTime = 1;
            this.checkWorld = true;
            this.checkTerrain = true;
            this.checkFar = true;
            this.currentDist = 0;
            this.targetDist = 0;
            this.deltaDist = 0;
            
            post.getPortalBlindness().setEnabled(!hidePortalBlindness);
            post.getPortalBlindness().setFadeDistance(0);
            post.getPortalBlindness().setFadeMinimum(0.3f);
            post.getPortalBlindness().setAlpha(1);
            
            // Read once per start, so later fog changes do not move the finish line.
            this.maxDist = fogSettings.getFogDistance();
        }

        /**
         * Driven by the stop() tween with its progress from 0 to 1, so the filter alpha falls from
         * 1 to 0 and the filter is disabled at the end.
         */
        protected void setAlpha( float alpha ) {
            post.getPortalBlindness().setAlpha(1 - alpha);
            if( alpha == 1 ) {
                post.getPortalBlindness().setEnabled(false);
            }
        }

        @Override
        public void stop() {
            // Fades the filter and the label together over 2 seconds, then clears the message. The
            // methods are called by name, so renaming setAlpha or clearStatusMessage breaks this.
            // The returned animation is kept so start() can cancel it.
            shutdown = animation.add(Tweens.parallel(
                                        Tweens.callTweenMethod(2,this,"setAlpha"),
                                        PanelTweens.fade(statusMessageLabel, 1f, 0f, 2)
                                    ),
                                    Tweens.callMethod(this, "clearStatusMessage")
                                    );
        }

        protected void clearStatusMessage() {
            statusMessage(null);
        }

        /**
         * Leaves the filter and the label as they are, and relies on the replacing effect's
         * start() to reset them.
         */
        @Override
        public void abort() {
        }        
 
        /**
         * Checks the world, terrain and far terrain layers in that order, returning the first
         * enabled, still-checked layer's nearest blank distance. Once a layer's blank distance
         * reaches its visual radius, that layer is marked done and its radius is returned, so
         * later calls move outward. For example, a radius of 128 and a blank distance of 200
         * return 128, and the next call checks terrain. When all layers are done or disabled, the
         * result is infinity.
         */
        protected double getDist() {
 
            if( checkWorld && worldView.isEnabled() ) {
                double max = worldView.getVisualRadius();
                double dist = worldView.getNearestBlankDistance();
                if( log.isDebugEnabled() ) {
                    log.debug( "worldView dist:" + dist + " max:" + max );
                }
                if( dist < max ) {
                    return dist;
                }
                checkWorld = false;
                return max;
            }
            
            if( checkTerrain && terrain.isEnabled() ) {
                double max = terrain.getVisualRadius();
                double dist = terrain.getNearestBlankDistance();
                if( log.isDebugEnabled() ) {
                    log.debug( "terrain dist:" + dist + " max:" + max );
                }
                if( dist < max ) {
                    return dist;
                }
                checkTerrain = false;
                return max;
            }
 
            if( checkFar && farTerrain.isEnabled() ) {
                double max = farTerrain.getVisualRadius();
                double dist = farTerrain.getNearestBlankDistance();
                if( log.isDebugEnabled() ) {
                    log.debug( "far dist:" + dist + " max:" + max );
                }
                if( dist < max ) {
                    return dist;
                }
                checkFar = false;
                return max;
            }
            
            return Double.POSITIVE_INFINITY;                       
        }
        
        protected void updateTargetDistance() {
        
            double dist = getDist();
            log.info( "updateTargetDistance():" + dist );
            
            // The target only grows and never exceeds maxDist. For example, a target of 100 with a
            // new dist of 80 stays 100, and an infinite dist with maxDist 2000 becomes 2000.
            double newTarget = Math.max(targetDist, Math.min(maxDist, dist));
            
            if( targetDist == newTarget ) {
                return;
            }
            targetDist = newTarget;
            
            // Spread the remaining distance over 120 updates, at least .25 per update
            deltaDist = Math.max(.25, (targetDist - currentDist) / (120));
        }
        
        @Override
        public void update( float tpf ) {
            // Counts down even while the code waits for arrival, so an arrival later than the lead
            // time starts the fade at once.
            leadTime -= tpf;
            // Gives up waiting once leadTime drops below -20, about 23 seconds after start.
            if( !moved && leadTime > -20 ) {
                // Wait until the avatar has arrived near the start location
                Vec3d pos = avatar.getPosition();
                if( log.isDebugEnabled() ) {
                    log.debug( "startPos:" + startPos + " pos:" + pos + " dist:" + pos.distanceSq(startPos) );
                }
                // Compares squared distance, so 16 means the avatar is within 4 units of the start
                // location.
                if( !(pos.distanceSq(startPos) < 16) ) {
                    // Here checkTime only throttles the progress log to once per second, and it is
                    // reset to 1 on arrival.
                    checkTime -= tpf;
                    if( checkTime < 0 ) {
                        checkTime = 1;
                        log.info( "leadTime:" + leadTime + " startPos:" + startPos + " pos:" + pos + " dist:" + pos.distanceSq(startPos) );
                    }
                    return;
                }
                log.info( "Starting for real." );
                moved = true;
                checkTime = 1;
            }
            
            if( leadTime > 0 ) {
                return;
            }
            
            // Samples the loaded distance about once per second, while the fade itself steps every
            // frame.
            checkTime -= tpf;
            if( checkTime < 0 ) { 
                checkTime = 1;
                updateTargetDistance();
            }

            // The first message appears once the fade passes 4. The second appears past 1024 and
            // also lowers the fade minimum.
            if( status == 0 && currentDist > 4 ) {
                statusMessage("You are experiencing portal blindness...");
                status = 1;
            } else if( status == 1 && currentDist > 1024 ) {
                statusMessage("...the portal blindness will clear in a moment.");
                status = 2;
                post.getPortalBlindness().setFadeMinimum(0.2f);
            }
            
            if( !post.getPortalBlindness().isEnabled() && !hidePortalBlindness ) {
                log.warn( "Active portal blindness effect finds portal blindness turned off." );
            }
            
            if( currentDist < targetDist ) {

if( log.isDebugEnabled() ) {
                log.debug( "targetDist:" + targetDist + " currentDist:" + currentDist + " deltaDist:" + deltaDist );
}
                // Capped at the target, so the fade never overshoots a sample.
                currentDist = Math.min(targetDist, currentDist + deltaDist ); 

if( log.isDebugEnabled() ) {
                log.debug( "fade distance:" + currentDist );
}
                post.getPortalBlindness().setFadeDistance((float)currentDist);
                
                // Because targetDist never exceeds maxDist, this is reached only when currentDist
                // equals the target. The outer check then fails on later frames, so the clear
                // request is sent once per start.
                if( currentDist >= maxDist ) {
                    // Finished
                    log.info( "Clearing portal blindness..." );
                    session.runAction(self.getId(), "clearPortalBlindness");
                    getState(MessageState.class).addMessage("Your vision has cleared.", ColorRGBA.Pink);
                }
            }
        }
    }
 
}
