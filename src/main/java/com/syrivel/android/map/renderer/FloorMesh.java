/*
 * Renders one floor of a map with OpenGL and keeps one instance per floor id in a static map, so
 * getInstance reuses a floor and rebinds it to the current surface view. bind builds the child
 * meshes, background and location marker, then updateGeometry fits the floor to the screen. Camera
 * state (dragTo, scale, rotationAngle, tiltAngle, zoomRotateFocus) goes through updateModel into
 * modelMatrix, which draw snapshots under a lock before painting its layers. Pan, zoom and rotate
 * first build a trial matrix with scrollLimitMatrixProvider and commit only if the inset floor
 * bounds stay on screen. After each model update, booth visibility is recomputed across worker
 * threads.
 */
package com.syrivel.android.map.renderer;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.opengl.Visibility;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.service.ShowUtils;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.floorplan.FloorPlan;
import com.syrivel.android.map.renderer.gl.GLBackground;
import com.syrivel.android.map.renderer.gl.GLClickableBitmapMarker;
import com.syrivel.android.map.renderer.gl.GLMarker;
import com.syrivel.android.map.renderer.gl.GLObject;
import com.syrivel.android.map.renderer.items.BoothMesh;
import com.syrivel.android.map.renderer.items.CurrentLocationMarker;
import com.syrivel.android.map.renderer.items.PointFAnimator;
import com.syrivel.android.map.renderer.items.RelatedBoothMesh;
import com.syrivel.android.map.renderer.items.RouteMesh;
import com.syrivel.android.map.renderer.items.TextMarkerMesh;
import com.syrivel.android.map.renderer.items.UserDataMesh;
import com.syrivel.android.map.renderer.providers.FinalMatrixProvider;
import com.syrivel.android.map.renderer.providers.LocalMatrixProvider;
import com.syrivel.android.map.threading.ParallelRunnableFactory;
import com.syrivel.android.map.threading.Threading;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.LocaleUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import timber.log.Timber;

public class FloorMesh extends GLObject {

  public static final int VISIBILITY_THREAD_COUNT = 4;
  private static final float SCROLL_OFFSET = 0.5f;
  private static final int VISIBILITY_NONE = 0;

  // GL Clipping variables
  private final static int VISIBILITY_PARTIAL = 1;
  private static final float PATH_DISTANCE_TO_SURFACE = 0.0175f;
  public static final float PIN_DISTANCE_TO_SURFACE = 0.02f;
  public static final float FAVORITE_LABEL_DISTANCE_TO_SURFACE = 0.005f;
  public static final float OVERLAY_LABEL_DISTANCE_TO_SURFACE = 0.01f;
  public static final float LOCATION_MARKER_DISTANCE_TO_SURFACE = 0.015f;
  private static final float FLOOR_DISTANCE_TO_SURFACE = 0;
  private static final float DISTANCE_BETWEEN_LAYERS = 0.005f;
  public static final double MIN_CURRENT_POSITION_X = 0.0001;
  /**
   * Keyed by floor id; entries are never removed here, so a destroyed mesh is rebound by a later
   * getInstance call.
   */
  private static HashMap<String, FloorMesh> floorMeshes = new HashMap<>();
  /**
   * Written by updateModel and read by draw, so it is only copied while its own monitor is held.
   */
  private final float[] modelMatrix = new float[16];
  /**
   * Per-frame snapshot of modelMatrix that all draw helpers use, so one frame is drawn from one
   * consistent model.
   */
  private float[] drawMatrix = new float[16];
  /**
   * Scratch MVP that each draw step overwrites in turn.
   */
  private float[] mvpMatrix = new float[16];
  private float[] visibilityMvpMatrix = new float[16];
  private float[] scrollLimitsMvpMatrix = new float[16];
  private FloorPlan floorPlan;
  private MapSurfaceView mapSurfaceView;
  private GLBackground background;
  private boolean currentFloor;
  private BoothMesh boothMesh;
  private TextMarkerMesh textLabelMesh;
  private RouteMesh routeMesh;
  private RelatedBoothMesh relatedBoothMesh;
  private UserDataMesh userDataMesh;
  private CurrentLocationMarker locationMarker;
  private PointFAnimator centerMapAtAnimator;
  private boolean locationLost;
  private final PointF zoomRotateFocus = new PointF();
  private final PointF dragTo = new PointF();
  private float rotationAngle = 0.0f;
  private float tiltAngle = 0.0f;
  /**
   * Zoom factor relative to the fitted size; scale is always preScale + fitScreenScale.
   */
  private float preScale = 1.0f;
  private float scale = 1.0f;
  /**
   * Offset that makes preScale 1 fit the whole floor on screen; see updateGeometry.
   */
  private float fitScreenScale;
  /**
   * Four corners of the floor rectangle, inset by the scroll offset; the trial camera must keep
   * some of it visible.
   */
  private float[] floorBounds;
  /**
   * Two triangles (0,1,2) and (2,1,3) that split the floorBounds quad for
   * Visibility.visibilityTest.
   */
  private final char[] floorBoundsIndices = new char[]{0, 1, 2, 2, 1, 3};
  /**
   * View times model, refreshed in updateModel and used to map screen taps into floor space.
   */
  float[] clickTestMatrix = new float[16];
  private final FinalMatrixProvider drawSurfaceMatrixProvider = new FinalMatrixProvider();
  private final LocalMatrixProvider localDrawMatrixProvider = new LocalMatrixProvider();
  private final FinalMatrixProvider scrollLimitMatrixProvider = new FinalMatrixProvider();
  private boolean enabled = false;

  private FloorMesh() {
  }

  @Override
  public void destroy() {
    // Cleared first so that render requests, the marker callback and the visibility workers, which
    // all check enabled, stop before the references below are nulled.
    enabled = false;
    mapSurfaceView = null;
    background = null;
    if (relatedBoothMesh != null) {
      relatedBoothMesh.destroy();
      relatedBoothMesh = null;
    }
    if (userDataMesh != null) {
      userDataMesh.destroy();
      userDataMesh = null;
    }
    if (locationMarker != null) {
      locationMarker.destroy();
      locationMarker = null;
    }
    if (routeMesh != null) {
      routeMesh.destroy();
      routeMesh = null;
    }
    if (textLabelMesh != null) {
      textLabelMesh.destroy();
      textLabelMesh = null;
    }
    boothMesh = null;
    floorPlan = null;
    centerMapAtAnimator = null;
  }

  public void requestRender() {
    // mapSurfaceView is null after destroy, so the enabled guard keeps this from dereferencing it.
    if (enabled) {
      mapSurfaceView.requestRender();
    }
  }

  /**
   * Binds the floor mesh to a map surface view and updates its geometry.
   *
   * @param mapSurfaceView
   * @param floorPlan
   * @param isNewFloorMesh true to initialize a new floor,
   *                       false to update the floor geometry and bind a new map surface view
   *                       when returning to the map view.
   */
  public void bind(final MapSurfaceView mapSurfaceView, FloorPlan floorPlan, boolean isNewFloorMesh) {
    this.mapSurfaceView = mapSurfaceView;
    this.floorPlan = floorPlan;

    // Reset so the next setLocation places the marker with a jump instead of animating from an old
    // position.
    this.currentFloor = false;
    final Context context = mapSurfaceView.getContext();
    background = loadBG(context);
    boothMesh = new BoothMesh(mapSurfaceView);
    routeMesh = new RouteMesh(context, this, mapSurfaceView, mapSurfaceView.getFloorPlanSelectorListener());
    textLabelMesh = new TextMarkerMesh(context, this);
    userDataMesh = new UserDataMesh(mapSurfaceView, this);
    relatedBoothMesh = new RelatedBoothMesh(mapSurfaceView, this);
    locationMarker = new CurrentLocationMarker(context, new CurrentLocationMarker.OnCurrentLocationMarkerListener() {
      @Override
      public void onRenderRequested() {
        if (enabled) {
          // Follows only when the marker is on this floor, auto-follow is on, and its x exceeds
          // MIN_CURRENT_POSITION_X; otherwise it just redraws.
          if (currentFloor && locationMarker.isAutoFollow()
                  && locationMarker.getPosition().x > MIN_CURRENT_POSITION_X) {
            final PointF locationMarkerTranslation = new PointF(dragTo.x, dragTo.y);
            final PointF locationMarkerPosition = new PointF(-locationMarker.getPosition().x, -locationMarker.getPosition().y);
            //swap rotate angle and location marker angle
            final float newAngle = locationMarker.getAngle();
            final float RotationAngle = rotationAngle;
            locationMarker.setAngle(RotationAngle);
            rotationAngle = newAngle;

            // The position is negated because dragTo moves the world, so moving the world by -p
            // puts p at the focus.
            centerMapAt(-locationMarker.getPosition().x, -locationMarker.getPosition().y, true);
          } else if (enabled) {
            mapSurfaceView.requestRender();
          }
        }
      }
    });
    // Animates dragTo point by point, redrawing on every step.
    centerMapAtAnimator = new PointFAnimator(new PointFAnimator.PointFAnimatorListener() {
      @Override
      public void onAnimate(PointF point) {
        setDragTo(point.x, point.y);
        mapSurfaceView.requestRender();
      }

      @Override
      public void onAnimationEnd(Animator animator) {
      }
    }, PointFAnimator.ANIMATION_INTERVAL);
    // Must be set before updateGeometry, because updateModel does nothing while the mesh is
    // disabled.
    enabled = true;
    updateGeometry(floorPlan, isNewFloorMesh);
  }



  private static String getDensityName(Context context) {
    final double density = context.getResources().getDisplayMetrics().density;
    if (density >= 4.0) {
      return "";
    }
    if (density >= 3.0) {
      return "";
    }
    if (density >= 2.0) {
      return "";
    }
    if (density >= 1.5) {
      return "";
    }
    if (density >= 1.0) {
      return "";
    }

    return "";
  }


  /**
   * Returns null when the image cannot be opened or decoded; the error is logged and the floor is
   * then drawn without a background.
   */
  private GLBackground loadBG(Context context) {
    GLBackground result = null;
    InputStream is = null;
    String key = EditionPackageResources.Companion.getInstance().getFloorBackgroundFileName();
    try {
      // An empty edition file name selects a per-floor asset whose name comes from a string
      // resource; otherwise the name is a format pattern filled with density, edition code, locale
      // and floor id and read from the released files.
      if (key.equals("")) {
        key = context.getResources().getString(R.string.floor_background_file_name, floorPlan.getFloorId());
        is = context.getAssets().open(key);
      } else {
        String fileName = String.format(key, getDensityName(context), ContainerCore.INSTANCE.getEditionCode(), LocaleUtils.localeToString(ShowUtils.INSTANCE.getShowLocale()), floorPlan.getFloorId());
        String filepath = SherpaFileUtils.getReleasedFilePath(context, fileName);
        is = new BufferedInputStream(new FileInputStream(filepath), 16384);//16k buffer
        // Marks the start of the 16 KB buffer so the decoder can reset to it.
        is.mark(16384);//mark stream position

      }
    } catch (IOException e) {
      Timber.e(e);
    }
    if (is != null) {
      try {
        Bitmap bitmap = ImageLoader.decodeSampledBitmapFromIS(context, is);
        result = new GLBackground(context, bitmap);
        // Flat on the floor, so drawMarker-style standing adjustments do not apply.
        result.setStanding(false);
      } catch (Exception e) {
        Timber.e(e);
      }
    }
    return result;
  }

  public static FloorMesh getInstance(MapSurfaceView mapSurfaceView, FloorPlan floorPlan) {
    // A new floor is bound with isNewFloorMesh true, which centres it, then rotated by 0 and
    // scaled by 1. With fitScreenScale -0.5 that gives scale 0.5, the size that fits the screen,
    // but only if the visibility check accepts it.
    FloorMesh result = floorMeshes.get(floorPlan.getFloorId());
    if (result == null) {
      result = new FloorMesh();
      floorMeshes.put(floorPlan.getFloorId(), result);
      result.bind(mapSurfaceView, floorPlan, true);
      result.setRotationAngle(0, 0, 0);
      result.setScale(1, 0, 0);
    } else {
      result.bind(mapSurfaceView, floorPlan, false);
    }
    return result;
  }


  public MapSurfaceView getMapSurfaceView() {
    return mapSurfaceView;
  }

  public FloorPlan getFloorPlan() {
    return floorPlan;
  }


  public void setLocation(GeolocationPosition position, boolean followLocation) {
    if (!enabled) return;
    locationLost = false;
    locationMarker.setAutoFollow(followLocation);
    // Holds the previous value, so a marker already on this floor animates while one arriving from
    // another floor jumps.
    boolean currentFloor = this.currentFloor;
    this.currentFloor = floorPlan.getFloorId().equals(position.getFloorplan());
    if (this.currentFloor) {
      // A one-element array lets the anonymous callback return the angle; it stays 0 unless rotate
      // stores one before animateTo reads it.
      final float[] bearings = new float[1];
      position.applyBearing(new GeolocationPosition.BearingStrategy() {
        @Override
        public void rotate(final float angle) {
          bearings[0] = angle;
          locationMarker.setBearingEnabled(true);
        }

        @Override
        public void noBearingAvailable() {
          locationMarker.setBearingEnabled(false);
        }
      });

      if (currentFloor) {
        // World coordinates are divided by getVertexScaleRatio to reach vertex space, and accuracy
        // is also multiplied by scale.
        locationMarker.animateTo(position.getAccuracy() / floorPlan.getVertexScaleRatio() * scale, bearings[0],
                 position.getX() / floorPlan.getVertexScaleRatio(), position.getY() / floorPlan.getVertexScaleRatio());
      } else {
        locationMarker.setPosition(position.getX() / floorPlan.getVertexScaleRatio(), position.getY() / floorPlan.getVertexScaleRatio());
        locationMarker.setAccuracy(0);
        locationMarker.setAngle(0);
      }
    }
    // Set on every call, so a position on another floor hides the marker here.
    locationMarker.setVisible(this.currentFloor);
  }

  public void setLocationLost() {
    locationLost = true;
  }
  public void stopAutoFollow(){
    // visible() is only checked once the marker is known to exist, because it is null after
    // destroy.
    if (enabled && locationMarker!=null && locationMarker.visible()) {
      locationMarker.setAutoFollow(false);
    }
  }
  public void updateGeometry(final FloorPlan floorPlan,boolean isNewFloorMesh) {
    this.floorPlan = floorPlan;
    // Hides the marker until the next setLocation clears locationLost.
    setLocationLost();
    PointF screenToWorldPoint = mapSurfaceView.screenToWorldSize();
    // Example: a screen spanning 10 by 20 world units and a floor of 20 by 20 give min(0.5, 1) - 1
    // = -0.5, so preScale 1 maps to scale 0.5.
    this.fitScreenScale = Math.min(screenToWorldPoint.x / floorPlan.getWorldWidth(),
             screenToWorldPoint.y / floorPlan.getWorldHeight()) - 1;
    // Bounds depend on fitScreenScale-independent sizes but must be rebuilt for the new floor's
    // map bounds before any visibility check.
    updateBoundsWithNewScale(scale);
    if (isNewFloorMesh) {
      // Only new meshes are centred; a returning floor keeps its previous pan.
      init(floorPlan);
    }

    setColor(floorPlan.getFloorPlanProvider().getBackgroundColor());
    final float[] color = getColor();
    GLES20.glClearColor(color[0], color[1], color[2], color[3]);
    // Updated in this order because updateModel, called last, recomputes booth visibility from the
    // new floor plan's booths.
    locationMarker.invalidateForNewFloor();
    routeMesh.updateGeometry();
    textLabelMesh.update(floorPlan);
    boothMesh.update(floorPlan);
    updateModel();
  }

  private void init(FloorPlan floorPlan) {
    // Moves the world by minus half its size, which puts the floor centre at the origin.
    setDragTo(-floorPlan.getWorldWidth() / 2f, -floorPlan.getWorldHeight() / 2f);
  }




  public synchronized void updateModel() {
    if (enabled) {
      // Both providers get the same state, so the scroll-limit provider is back in step after the
      // trial matrices built by the pan, zoom and rotate checks.
      drawSurfaceMatrixProvider.prepareFinalMatrix(dragTo,
               zoomRotateFocus, scale, rotationAngle, tiltAngle);
      scrollLimitMatrixProvider.prepareFinalMatrix(dragTo,
               zoomRotateFocus, scale, rotationAngle, tiltAngle);
      synchronized (modelMatrix) {
        System.arraycopy(drawSurfaceMatrixProvider.getFinalMatrix(), 0, modelMatrix, 0, 16);
      }
      Matrix.multiplyMM(clickTestMatrix, 0, mapSurfaceView.getRenderer().getViewMatrix(), 0, modelMatrix, 0);
      updateFloorElementsVisibility();
    }
  }

  /**
   * Calculates visibility for the floorElements in multiple threads.
   */
  private void updateFloorElementsVisibility() {
    // Computed once before the workers start, so every worker reads the same matrix.
    Matrix.multiplyMM(visibilityMvpMatrix, 0, mapSurfaceView.getRenderer().getMVPMatrix(), 0, modelMatrix, 0);
    // Splits the booth index range into VISIBILITY_THREAD_COUNT parts, each handled by an
    // UpdateVisibility runnable.
    Threading.syncThreads(VISIBILITY_THREAD_COUNT, new UpdateVisibilityParallelRunnableFactory(), floorPlan.getBooths().size());
  }

  private boolean checkFloorElementVisibility(float[] mvpMatrix, FloorElement floorElement) {
    final int visible = Visibility.visibilityTest(
             mvpMatrix, 0,
             floorElement.getFloorElementVerticesBounds(), 0,
             FloorElement.FLOOR_ELEMENT_VERTICES_BOUNDS_INDICES, 0,
             FloorElement.FLOOR_ELEMENT_VERTICES_BOUNDS_INDICES.length);
    // A partly visible booth counts as visible; only VISIBILITY_NONE hides it.
    return visible != VISIBILITY_NONE;
  }


  public void draw() {
    synchronized (modelMatrix) {
      System.arraycopy(modelMatrix, 0, drawMatrix, 0, 16);
    }
    // Layers go from the floor upward: background, booths, user data, labels, route, location
    // marker, related booths.
    drawBackground();
    drawFloorPlan();
    userDataMesh.draw(scale);
    textLabelMesh.draw(scale);
    drawPath();
    drawLocationMarker();
    relatedBoothMesh.draw();
  }

  private void drawFloorPlan() {
    Matrix.multiplyMM(mvpMatrix, 0,
             mapSurfaceView.getRenderer().getMVPMatrix(), 0, drawMatrix, 0);
    // Tells the booth mesh a background image is present before it draws.
    if (background != null) boothMesh.setHasBackgroundImage();
    boothMesh.draw(mvpMatrix);
  }

  private void drawBackground() {
    if (background == null) return;
    Matrix.multiplyMM(mvpMatrix, 0,
             mapSurfaceView.getRenderer().getMVPMatrix(), 0, drawMatrix, 0);
    float[] modelMatrixInFinalMatrix = new float[16];
    float[] viewProjectionMatrix = new float[16];
    float floorTranslateX = floorPlan.getWorldWidth() / 2;
    float floorTranslateY = floorPlan.getWorldHeight() / 2;
    Matrix.setIdentityM(viewProjectionMatrix, 0);
    // Places the background centre at the floor centre, offset by FLOOR_DISTANCE_TO_SURFACE along
    // z.
    Matrix.translateM(viewProjectionMatrix, 0, floorTranslateX, floorTranslateY, -FLOOR_DISTANCE_TO_SURFACE);
    // The background's own scale is applied first, then the translation, then the MVP with the
    // current model.
    Matrix.multiplyMM(modelMatrixInFinalMatrix, 0, viewProjectionMatrix, 0, background.getScaleMatrix(), 0);
    Matrix.multiplyMM(viewProjectionMatrix, 0, mvpMatrix, 0, modelMatrixInFinalMatrix, 0);
    background.draw(viewProjectionMatrix);
  }

  private void drawPath() {
    // Lifts the route PATH_DISTANCE_TO_SURFACE above the floor with a copy of drawMatrix, leaving
    // drawMatrix unchanged.
    Matrix.multiplyMM(mvpMatrix, 0, mapSurfaceView.getRenderer().getMVPMatrix(), 0, localDrawMatrixProvider.getFinalMatrixCopy(drawMatrix, PATH_DISTANCE_TO_SURFACE), 0);
    routeMesh.draw(mvpMatrix);
  }

  private void drawLocationMarker() {
    if (!locationLost) {
      // The accuracy circle is drawn first at an offset just under the marker's 0.015, so the
      // marker sits above it.
      drawMarker(locationMarker.accuracyCircle, locationMarker.getPosition(), 0.0139999995f);
      drawMarker(locationMarker, locationMarker.getPosition(), LOCATION_MARKER_DISTANCE_TO_SURFACE);
    }
  }


  public void drawMarker(GLMarker marker, PointF point, float distanceToSurface) {
    if (!marker.visible()) return;
    // Standing markers are raised by half their height and receive the current rotation and tilt;
    // flat markers get 0 for all three.
    float[] markerDrawMatrix = localDrawMatrixProvider.getLocalModelMatrixInFinalMatrix(drawMatrix, marker.getScaleMatrix(), point, marker.standing() ? marker.getObjectHeight() / 2 : 0, marker.getAngle(), scale, marker.standing() ? rotationAngle : 0, marker.standing() ? tiltAngle : 0, distanceToSurface);
    Matrix.multiplyMM(mvpMatrix, 0, mapSurfaceView.getRenderer().getMVPMatrix(), 0, markerDrawMatrix, 0);
    // Also stores view times model in the marker's own model matrix.
    Matrix.multiplyMM(marker.getModelMatrix(), 0, mapSurfaceView.getRenderer().getViewMatrix(), 0, markerDrawMatrix, 0);
    marker.draw(mvpMatrix);
  }
  /**
   * Same matrix as drawMarker without drawing or the visibility check; the returned array is the
   * shared mvpMatrix, so the next draw step overwrites it.
   */
  public float[] getDrawMarkerMatrix(GLMarker marker, PointF point, float distanceToSurface){
    float[] markerDrawMatrix = localDrawMatrixProvider.getLocalModelMatrixInFinalMatrix(drawMatrix, marker.getScaleMatrix(), point, marker.standing() ? marker.getObjectHeight() / 2 : 0, marker.getAngle(), scale, marker.standing() ? rotationAngle : 0, marker.standing() ? tiltAngle : 0, distanceToSurface);
    Matrix.multiplyMM(mvpMatrix, 0, mapSurfaceView.getRenderer().getMVPMatrix(), 0, markerDrawMatrix, 0);
    Matrix.multiplyMM(marker.getModelMatrix(), 0, mapSurfaceView.getRenderer().getViewMatrix(), 0, markerDrawMatrix, 0);
    return mvpMatrix;
  }


  public void centerMapAt(final float x, final float y, final boolean render) {
    // Accumulated scale and rotation are reset and the focus moved to the origin even when
    // disabled; only the pan itself needs enabled.
    drawSurfaceMatrixProvider.initAccumulatedScaleAndRotationMatrix();
    scrollLimitMatrixProvider.initAccumulatedScaleAndRotationMatrix();
    setZoomRotateFocus(0, 0);
    if (enabled) {
      dragTo.set(x, y);
      updateModel();
      if (render) {
        mapSurfaceView.requestRender();
      }
    }
  }

  /**
   * Moves the map by the given offset if the floor stays visible.
   *
   * @param dx
   * @param dy
   * @return true if the map was moved, false otherwise
   */
  public boolean updateDragTo(float dx, float dy) {
    // Example: dragTo (-10, -10) with dx 2 tests (-8, -10); the pan is kept only if part of
    // floorBounds stays inside the view.
    final PointF newDragTo = new PointF(dragTo.x + dx, dragTo.y + dy);
    scrollLimitMatrixProvider.prepareFinalMatrix(newDragTo,
             zoomRotateFocus, scale, rotationAngle, tiltAngle,false);
    Matrix.multiplyMM(scrollLimitsMvpMatrix, 0, mapSurfaceView.getRenderer().getMVPMatrix(), 0, scrollLimitMatrixProvider.getFinalMatrix(), 0);
    if (Visibility.visibilityTest(scrollLimitsMvpMatrix, 0, floorBounds, 0,
             floorBoundsIndices, 0, floorBoundsIndices.length) > VISIBILITY_NONE) {
      setDragTo( newDragTo.x, newDragTo.y);
      return true;
    } else {
      return false;
    }
  }

  public void setDragTo(float x, float y) {
    dragTo.set(x, y);
    updateModel();
  }

  private void setZoomRotateFocus(float x, float y) {
    zoomRotateFocus.set(x, y);
  }


  /**
   * Applied without the visibility check the other camera setters use, and it redraws straight
   * away.
   */
  public void setRotationAngle(float rotationAngle) {
    this.rotationAngle = rotationAngle;
    updateModel();
    mapSurfaceView.requestRender();
  }

  public void setRotationAngle(float dr, float x, float y) {
    scrollLimitMatrixProvider.prepareFinalMatrix(dragTo,
             new PointF(x, y), scale, rotationAngle + dr, tiltAngle,false);
    Matrix.multiplyMM(scrollLimitsMvpMatrix, 0, mapSurfaceView.getRenderer().getMVPMatrix(), 0, scrollLimitMatrixProvider.getFinalMatrix(), 0);
    if (Visibility.visibilityTest(
             scrollLimitsMvpMatrix, 0,
             floorBounds, 0,
             floorBoundsIndices, 0,
             floorBoundsIndices.length) > VISIBILITY_NONE) {
      rotationAngle = rotationAngle + dr;
      zoomRotateFocus.set(x, y);
      updateModel();
    }
  }

  public void setTiltAngle(float tiltAngle) {
    float ratio = 0;
    // The ratio is new tilt divided by old tilt: old -20, new -10 gives 0.5. Any non-negative new
    // tilt or a zero old tilt leaves it 0.
    if (tiltAngle < 0 && this.tiltAngle != 0) {
      ratio = tiltAngle / this.tiltAngle;
    }

    this.tiltAngle = tiltAngle;
    applyTiltCompensation(ratio);

    updateModel();
  }

  /**
   * preScale is reset so the factor sets the scale directly: with fitScreenScale -0.5, finalScale
   * 2 passes 2.5, giving preScale 2.5 and scale 2.0.
   */
  public void setFinalScale(final float finalScale) {
    preScale = 1;
    setScale(finalScale - fitScreenScale, 0, 0);
  }

  public boolean setScale(float scaleFactor, float x, float y) {
    // preScale keeps the product even when the call is rejected: 1 times 0.8 gives 0.8 and returns
    // false, and a following 1.25 brings it back to 1.0 and is accepted.
    preScale = preScale * scaleFactor;
    if (preScale < 1) {
      return false;
    } else {
      float newScale = preScale + fitScreenScale;
      scrollLimitMatrixProvider.prepareFinalMatrix(dragTo, new PointF(x, y), newScale, rotationAngle, tiltAngle,false);
      Matrix.multiplyMM(scrollLimitsMvpMatrix, 0, mapSurfaceView.getRenderer().getMVPMatrix(), 0, scrollLimitMatrixProvider.getFinalMatrix(), 0);
      // The bounds are rebuilt for the trial scale before testing, and restored for the old scale
      // if the test fails.
      updateBoundsWithNewScale(newScale);
      if (Visibility.visibilityTest(scrollLimitsMvpMatrix, 0, floorBounds, 0, floorBoundsIndices, 0, floorBoundsIndices.length) > VISIBILITY_NONE) {
        scale = newScale;
        zoomRotateFocus.set(x, y);
        updateModel();
        return true;
      } else {
        updateBoundsWithNewScale(scale);
        return false;
      }
    }
  }

  private void updateBoundsWithNewScale(float newScale) {
    PointF sceneSizeInWorld = mapSurfaceView.screenToWorldSize();
    // Insets the bounds by half the smaller of screen and floor size in world units, divided by
    // scale. Example: a screen 10 wide, a floor 20 wide and scale 2 give 10 * 0.5 / 2 = 2.5.
    float offsetX = Math.min(sceneSizeInWorld.x, floorPlan.getWorldWidth()) * SCROLL_OFFSET / newScale;
    float offsetY = Math.min(sceneSizeInWorld.y, floorPlan.getWorldHeight()) * SCROLL_OFFSET / newScale;
    // Map bounds are divided by getVertexScaleRatio to reach vertex space; z is 0 for all four
    // corners.
    float floorBoundsMinX = floorPlan.getMapBounds().left / floorPlan.getVertexScaleRatio() + offsetX,
             floorBoundsMinY = floorPlan.getMapBounds().top / floorPlan.getVertexScaleRatio() + offsetY,
             floorBoundsMaxX = floorPlan.getMapBounds().right / floorPlan.getVertexScaleRatio() - offsetX,
             floorBoundsMaxY = floorPlan.getMapBounds().bottom / floorPlan.getVertexScaleRatio() - offsetY;

    float pointsArray[] = {
             floorBoundsMinX, floorBoundsMinY, 0,
             floorBoundsMaxX, floorBoundsMinY, 0,
             floorBoundsMinX, floorBoundsMaxY, 0,
             floorBoundsMaxX, floorBoundsMaxY, 0,
    };
    floorBounds = pointsArray;
  }

  private void applyTiltCompensation(float ratio) {
    scrollLimitMatrixProvider.prepareFinalMatrix(dragTo, zoomRotateFocus, scale, rotationAngle, tiltAngle,false);
    Matrix.multiplyMM(scrollLimitsMvpMatrix, 0, mapSurfaceView.getRenderer().getMVPMatrix(), 0, scrollLimitMatrixProvider.getFinalMatrix(), 0);
    // Only a result of 0, where none of the floor is in view, scales dragTo by the ratio. A ratio
    // of 0 moves it to (0, 0).
    if (Visibility.visibilityTest(scrollLimitsMvpMatrix, 0, floorBounds, 0, floorBoundsIndices, 0, floorBoundsIndices.length) < 1) {
      setDragTo(dragTo.x * ratio, dragTo.y * ratio);
    }
  }

  public void updateRouteGeometry() {
    // routeMesh is null after destroy.
    if(routeMesh!=null) {
      routeMesh.updateGeometry();
    }
  }


  public FloorElement getBoothFromPoint(MapRenderer renderer, float x, float y) {
    // Uses clickTestMatrix from the last updateModel, so taps map against the last committed
    // camera state.
    final PointF center = renderer.screenToSpace(clickTestMatrix, x, y);
    return floorPlan.getBoothFromPoint(center);
  }

  public GLClickableBitmapMarker getMarkerFromPoint(MapRenderer renderer, float x, float y) {
    return routeMesh.getMarkerFromPoint(renderer, x, y);
  }

  class UpdateVisibilityParallelRunnableFactory implements ParallelRunnableFactory {

    @Override
    public Runnable newRunnable(int initValue, int endValue) {
      return new UpdateVisibility(initValue, endValue);
    }
  }

  /**
   * Sets the visibility flag of booths initValue up to endValue - 1.
   */
  class UpdateVisibility implements Runnable {

    int initValue, endValue;

    UpdateVisibility(int initValue, int endValue) {
      this.initValue = initValue;
      this.endValue = endValue;
    }

    @Override
    public void run() {
      // Stops early if the mesh is disabled or the thread is interrupted; Thread.interrupted also
      // clears the flag.
      for (int i = initValue; i < endValue && enabled && !Thread.interrupted(); i++) {
        final FloorElement floorElement = floorPlan.getBooths().get(i);
        floorElement.setVisible(checkFloorElementVisibility(visibilityMvpMatrix, floorElement));
      }
    }
  }
}
