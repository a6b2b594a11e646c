/*
 * The class has two unrelated roles, chosen by the constructor. The no-argument form builds a
 * rectangle outline with shaped corners and straight edges into a caller's Path. The four-argument
 * form keeps an ordered list of SourceHolder entries along with their window offsets, source
 * bindings and live period handles. Every field is typed Object and cast to whatever its
 * constructor stored, so the casts throw ClassCastException when a method of one role meets fields
 * set by the other. In the list role, insertItems and removeRange keep each holder's
 * firstWindowIndex equal to the sum of the window counts before it, and attachItem, removeItem,
 * flushPending and releaseItem set up and tear down each holder's source.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

// The fields hold shape path state (no-argument constructor) or playlist source state (four-argument constructor).
public final class RoundedCornerPathBuilder {
    /**
     * Shape role: cornerShapes holds the four corner OutlinePaths, and cornerTransforms and
     * liveHandles hold the per-corner and per-edge matrices. List role: cornerShapes is the
     * SessionCallback passed to prepareSource, cornerTransforms is the ordered holder list, and
     * liveHandles maps each live period to its holder.
     */
    public final Object cornerShapes;
    public final Object cornerTransforms;
    public final Object liveHandles;
    /**
     * Shape role: itemsById is the corner anchor point, callbacksByItem and owner are scratch
     * Paths, pendingItems is the reused edge OutlinePath, and source and scratchPoints are
     * two-float buffers. List role: these fields map uid to holder and holder to SourceBinding,
     * hold the holders waiting to be disabled, and keep the listener, event collector and
     * dispatcher.
     */
    public final Object itemsById;
    public final Object callbacksByItem;
    public final Object owner;
    public final Object pendingItems;
    public final Object source;
    public final Object scratchPoints;
    public Object scratchPath;
    public Object tempPath;
    /**
     * Only the no-argument constructor sets this to true. In the list role it starts false, so
     * insertItems skips attachItem and removeRange skips releaseItem.
     */
    public boolean attached;

    public RoundedCornerPathBuilder() {
        this.cornerShapes = new OutlinePath[4];
        this.cornerTransforms = new Matrix[4];
        this.liveHandles = new Matrix[4];
        this.itemsById = new PointF();
        this.callbacksByItem = new Path();
        this.owner = new Path();
        this.pendingItems = new OutlinePath();
        this.source = new float[2];
        this.scratchPoints = new float[2];
        this.scratchPath = new Path();
        this.tempPath = new Path();
        this.attached = true;
        for (int i = 0; i < 4; i++) {
            ((OutlinePath[]) this.cornerShapes)[i] = new OutlinePath();
            ((Matrix[]) this.cornerTransforms)[i] = new Matrix();
            ((Matrix[]) this.liveHandles)[i] = new Matrix();
        }
    }

    public RoundedCornerPathBuilder(InfoRefreshListener listener, EventCollector source, HandlerDispatcher dispatcher, SessionCallback callback) {
        this.cornerShapes = callback;
        this.owner = listener;
        scratchPath = new ShuffleState();
        liveHandles = new IdentityHashMap<>();
        itemsById = new HashMap<>();
        cornerTransforms = new ArrayList<>();
        this.source = source;
        scratchPoints = dispatcher;
        callbacksByItem = new HashMap<>();
        pendingItems = new HashSet<>();
    }

    public BackendResponse insertItems(int i, ArrayList items, ShuffleState handleEvent) {
        // An empty batch returns the current state and leaves the stored shuffle state untouched.
        if (items.isEmpty()) {
            return currentState();
        }
        this.scratchPath = handleEvent;
        // idx walks the target positions and idx - i walks the batch, so the items land next to
        // each other starting at i, in batch order.
        for (int idx = i; idx < items.size() + i; idx++) {
            SourceHolder item = (SourceHolder) items.get(idx - i);
            ArrayList acquireOwner = (ArrayList) this.cornerTransforms;
            if (idx > 0) {
                SourceHolder prev = (SourceHolder) acquireOwner.get(idx - 1);
                TimelineHolder mediaPeriod = prev.source.timelineHolder;
                // For example, if the previous holder starts at window 3 and has 4 windows, the
                // new item starts at 7. The item also begins unreleased and with no active period
                // ids.
                item.firstWindowIndex = mediaPeriod.timeline.windowCount() + prev.firstWindowIndex;
                item.released = false;
                item.activePeriodIds.clear();
            } else {
                item.firstWindowIndex = 0;
                item.released = false;
                item.activePeriodIds.clear();
            }
            int windowCount = item.source.timelineHolder.timeline.windowCount();
            // Holders already at idx or later each move one slot right, so their offsets grow by
            // the new item's window count. Inserting 2 windows in front of a holder at 7 moves it
            // to 9.
            for (int j = idx; j < acquireOwner.size(); j++) {
                ((SourceHolder) acquireOwner.get(j)).firstWindowIndex += windowCount;
            }
            acquireOwner.add(idx, item);
            ((HashMap) this.itemsById).put(item.uid, item);
            if (this.attached) {
                attachItem(item);
                // When there are no live period handles, the new item waits in pendingItems;
                // otherwise its source is disabled at once through its binding.
                if (((IdentityHashMap) this.liveHandles).isEmpty()) {
                    ((HashSet) this.pendingItems).add(item);
                } else {
                    SourceBinding binding = (SourceBinding) ((HashMap) this.callbacksByItem).get(item);
                    if (binding != null) {
                        StateChangeListener stateChangeListener = binding.caller;
                        binding.source.disable(stateChangeListener);
                    }
                }
            }
        }
        return currentState();
    }

    public void buildRoundRectPath(ShapeState shapeState, float interpolation, RectF rect, ActivityHolder activityHolder, Path path) {
        // rewind clears the contents but keeps the allocated storage, because these paths are
        // reused on every call.
        path.rewind();
        Path tempPath = (Path) this.callbacksByItem;
        tempPath.rewind();
        Path boundsPath = (Path) this.owner;
        boundsPath.rewind();
        boundsPath.addRect(rect, Path.Direction.CW);
        OutlinePath[] cornerPaths = (OutlinePath[]) this.cornerShapes;
        Matrix[] edgeTransforms = (Matrix[]) this.liveHandles;
        Matrix[] cornerMatrices = (Matrix[]) this.cornerTransforms;
        float[] point = (float[]) this.source;
        CornerExtent cornerSize;
        CornerStyle cornerStyle;
        // Corner index 0 is top-right, 1 bottom-right, 2 bottom-left and 3 top-left. Each corner
        // is shaped in its own local frame and then placed by its matrix.
        for (int i = 0; i < 4; i++) {
            if (i == 1) {
                cornerSize = shapeState.bottomRightSize;
            } else if (i != 2) {
                cornerSize = i != 3 ? shapeState.topRightSize : shapeState.topLeftSize;
            } else {
                cornerSize = shapeState.bottomLeftSize;
            }
            if (i == 1) {
                cornerStyle = shapeState.bottomRightCorner;
            } else if (i != 2) {
                cornerStyle = i != 3 ? shapeState.topRightCorner : shapeState.topLeftCorner;
            } else {
                cornerStyle = shapeState.bottomLeftCorner;
            }
            OutlinePath cornerPath = cornerPaths[i];
            cornerStyle.getClass();
            cornerStyle.applyTo(cornerPath, interpolation, cornerSize.sizeFor(rect));
            int nextIndex = (i + 1) % 4;
            // The rotation is ((i + 1) % 4) * 90: 90 for top-right, 180 for bottom-right, 270 for
            // bottom-left and 0 for top-left.
            float rotation = nextIndex * 90;
            cornerMatrices[i].reset();
            PointF pointF = (PointF) this.itemsById;
            if (i == 1) {
                pointF.set(rect.right, rect.bottom);
            } else if (i == 2) {
                pointF.set(rect.left, rect.bottom);
            } else if (i == 3) {
                pointF.set(rect.left, rect.top);
            } else {
                pointF.set(rect.right, rect.top);
            }
            Matrix matrix = cornerMatrices[i];
            matrix.setTranslate(pointF.x, pointF.y);
            matrix.preRotate(rotation);
            OutlinePath cornerEnd = cornerPaths[i];
            point[0] = cornerEnd.endX;
            point[1] = cornerEnd.endY;
            // The edge after this corner starts where the corner shape ends, so the edge matrix is
            // anchored at that mapped end point and uses the same rotation.
            cornerMatrices[i].mapPoints(point);
            edgeTransforms[i].reset();
            edgeTransforms[i].setTranslate(point[0], point[1]);
            edgeTransforms[i].preRotate(rotation);
        }
        for (int corner = 0; corner < 4; corner++) {
            OutlinePath startShape = cornerPaths[corner];
            startShape.getClass();
            point[0] = 0.0f;
            point[1] = startShape.startY;
            cornerMatrices[corner].mapPoints(point);
            // Only the first corner starts the subpath; each later corner is joined by a straight
            // line from the previous edge's end.
            if (corner == 0) {
                path.moveTo(point[0], point[1]);
            } else {
                path.lineTo(point[0], point[1]);
            }
            cornerPaths[corner].applyToPath(cornerMatrices[corner], path);
            if (activityHolder != null) {
                OutlinePath cornerShape = cornerPaths[corner];
                Matrix cornerMatrix = cornerMatrices[corner];
                VectorDrawable drawable = ((VectorDrawable) activityHolder.target);
                BitSet bitSet = drawable.dirtySegments;
                cornerShape.getClass();
                // Bits 0 to 3 of dirtySegments mark the corners and bits 4 to 7 mark the edges.
                bitSet.set(corner, false);
                cornerShape.addConnection(cornerShape.endAngle);
                // The matrices and operation lists are reused by later iterations and later calls,
                // so the drawable receives copies.
                Matrix graphicsMatrix = new Matrix(cornerMatrix);
                ArrayList steps = new ArrayList(cornerShape.operations);
                TransformedOperations cornerOps = new TransformedOperations(steps, graphicsMatrix);
                drawable.cornerOperations[corner] = cornerOps;
            }
            int nextCorner = (corner + 1) % 4;
            OutlinePath currentShape = cornerPaths[corner];
            point[0] = currentShape.endX;
            point[1] = currentShape.endY;
            cornerMatrices[corner].mapPoints(point);
            OutlinePath nextShape = cornerPaths[nextCorner];
            nextShape.getClass();
            float[] nextPoint = (float[]) this.scratchPoints;
            nextPoint[0] = 0.0f;
            nextPoint[1] = nextShape.startY;
            cornerMatrices[nextCorner].mapPoints(nextPoint);
            // The edge length is the straight gap from this corner's end to the next corner's
            // start, minus 0.001 and floored at 0. A 10-unit gap gives 9.999, and a gap under
            // 0.001 gives 0.
            float edgeLength = Math.max((float) Math.hypot(point[0] - nextPoint[0], point[1] - nextPoint[1]) - 0.001f, 0.0f);
            OutlinePath endShape = cornerPaths[corner];
            point[0] = endShape.endX;
            point[1] = endShape.endY;
            cornerMatrices[corner].mapPoints(point);
            float centerDistance = (corner == 1 || corner == 3) ? Math.abs(rect.centerX() - point[0]) : Math.abs(rect.centerY() - point[1]);
            OutlinePath edgePath = (OutlinePath) this.pendingItems;
            edgePath.reset(0.0f, 270.0f, 0.0f);
            (corner == 1 ? shapeState.bottomEdge : corner == 2 ? shapeState.leftEdge : corner == 3 ? shapeState.topEdge : shapeState.rightEdge).getClass();
            edgePath.lineTo(edgeLength, 0.0f);
            Path edgeOutline = (Path) this.scratchPath;
            edgeOutline.reset();
            edgePath.applyToPath(edgeTransforms[corner], edgeOutline);
            // When attached is true and the edge overlaps either neighbouring corner, the edge is
            // drawn into tempPath as its own subpath and merged in at the end, instead of being
            // appended to the outline.
            if (this.attached && (intersectsCorner(edgeOutline, corner) || intersectsCorner(edgeOutline, nextCorner))) {
                edgeOutline.op(edgeOutline, boundsPath, Path.Op.DIFFERENCE);
                point[0] = 0.0f;
                point[1] = edgePath.startY;
                edgeTransforms[corner].mapPoints(point);
                tempPath.moveTo(point[0], point[1]);
                edgePath.applyToPath(edgeTransforms[corner], tempPath);
            } else {
                edgePath.applyToPath(edgeTransforms[corner], path);
            }
            if (activityHolder != null) {
                Matrix edgeMatrix = edgeTransforms[corner];
                VectorDrawable drawable2 = ((VectorDrawable) activityHolder.target);
                drawable2.dirtySegments.set(corner + 4, false);
                edgePath.addConnection(edgePath.endAngle);
                Matrix graphicsMatrix2 = new Matrix(edgeMatrix);
                ArrayList steps2 = new ArrayList(edgePath.operations);
                TransformedOperations edgeOps = new TransformedOperations(steps2, graphicsMatrix2);
                drawable2.edgeOperations[corner] = edgeOps;
            }
        }
        path.close();
        tempPath.close();
        // The union runs only when some edge was drawn into tempPath.
        if (!tempPath.isEmpty()) {
            path.op(tempPath, Path.Op.UNION);
        }
    }

    public BackendResponse currentState() {
        // Every offset is rebuilt as a running sum, so window counts 3, 4, 2 give first indexes 0,
        // 3, 7.
        ArrayList holders = (ArrayList) this.cornerTransforms;
        if (holders.isEmpty()) {
            return BackendResponse.EMPTY;
        }
        int windowIndex = 0;
        for (int idx = 0; idx < holders.size(); idx++) {
            SourceHolder holder = (SourceHolder) holders.get(idx);
            holder.firstWindowIndex = windowIndex;
            windowIndex += holder.source.timelineHolder.timeline.windowCount();
        }
        return new PlaylistState(holders, (ShuffleState) this.scratchPath);
    }

    public void flushPending() {
        // Removing through the iterator avoids ConcurrentModificationException. Holders that still
        // have active periods stay pending.
        Iterator iterator = ((HashSet) this.pendingItems).iterator();
        while (iterator.hasNext()) {
            SourceHolder holder = (SourceHolder) iterator.next();
            if (holder.activePeriodIds.isEmpty()) {
                SourceBinding binding = (SourceBinding) ((HashMap) this.callbacksByItem).get(holder);
                if (binding != null) {
                    StateChangeListener stateChangeListener = binding.caller;
                    binding.source.disable(stateChangeListener);
                }
                iterator.remove();
            }
        }
    }

    public void releaseItem(SourceHolder holder) {
        // Teardown needs the holder to be marked released and to have no active period. The holder
        // must have been attached, because its binding is used without a null check.
        if (holder.released && holder.activePeriodIds.isEmpty()) {
            SourceBinding binding = (SourceBinding) ((HashMap) this.callbacksByItem).remove(holder);
            StateChangeListener stateChangeListener = binding.caller;
            BackendRequest mediaSource = binding.source;
            mediaSource.releaseSource(stateChangeListener);
            ForwardingListener forwardingListener = binding.eventListener;
            // attachItem registered the same ForwardingListener for both event and DRM callbacks,
            // so it is removed from both.
            mediaSource.removeEventListener(forwardingListener);
            mediaSource.removeDrmListener(forwardingListener);
            ((HashSet) this.pendingItems).remove(holder);
        }
    }

    /**
     * Draws corner i into tempPath and replaces the given path with its intersection with that
     * corner, so the caller's path is changed in place. A non-empty result counts as an overlap.
     */
    public boolean intersectsCorner(Path path, int i) {
        Path tempPath = (Path) this.tempPath;
        tempPath.reset();
        ((OutlinePath[]) this.cornerShapes)[i].applyToPath(((Matrix[]) this.cornerTransforms)[i], tempPath);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        tempPath.computeBounds(bounds, true);
        path.op(tempPath, Path.Op.INTERSECT);
        path.computeBounds(bounds, true);
        return !bounds.isEmpty() || (bounds.width() > 1.0f && bounds.height() > 1.0f);
    }

    public void attachItem(SourceHolder item) {
        BackendRequest mediaSource = item.source;
        // The binding is stored before the listeners are registered and the source is prepared, so
        // flushPending and releaseItem can find it by holder.
        StateChangeListener stateChangeListener = new StateChangeListener(this);
        ForwardingListener forwardingListener = new ForwardingListener(this, item);
        ((HashMap) this.callbacksByItem).put(item, new SourceBinding(mediaSource, stateChangeListener, forwardingListener));
        int sdkVersion = ClockUtils.sdkVersion;
        Looper myLooper = Looper.myLooper();
        // On a thread without a Looper, the main looper is used, so the callbacks then run on the
        // main thread.
        if (myLooper == null) {
            myLooper = Looper.getMainLooper();
        }
        Handler handler = new Handler(myLooper, null);
        mediaSource.getClass();
        SeekListener seekListener = mediaSource.eventDispatcher;
        seekListener.getClass();
        HandlerHolder handlerHolder = new HandlerHolder();
        handlerHolder.handler = handler;
        handlerHolder.token = forwardingListener;
        ((CopyOnWriteArrayList) seekListener.listeners).add(handlerHolder);
        Looper myLooper2 = Looper.myLooper();
        if (myLooper2 == null) {
            myLooper2 = Looper.getMainLooper();
        }
        Handler handler2 = new Handler(myLooper2, null);
        DrmDispatcher drmDispatcher = mediaSource.drmDispatcher;
        drmDispatcher.getClass();
        HandlerHolder2 handlerHolder2 = new HandlerHolder2();
        handlerHolder2.handler = handler2;
        handlerHolder2.payload = forwardingListener;
        drmDispatcher.listeners.add(handlerHolder2);
        mediaSource.prepareSource(stateChangeListener, (TransferObserver) this.tempPath, (SessionCallback) this.cornerShapes);
    }

    public void removeItem(EventListener2 mediaPeriod) {
        IdentityHashMap identityHashMap = (IdentityHashMap) this.liveHandles;
        // The period must be registered; holder.getClass() throws NullPointerException when the
        // map has no entry for it.
        SourceHolder holder = (SourceHolder) identityHashMap.remove(mediaPeriod);
        holder.getClass();
        holder.source.releasePeriod(mediaPeriod);
        holder.activePeriodIds.remove(((LazyMediaPeriod) mediaPeriod).source);
        // Pending holders are flushed only while other periods are still live. The holder is then
        // released if it is marked released and has no active periods left.
        if (!identityHashMap.isEmpty()) {
            flushPending();
        }
        releaseItem(holder);
    }

    public void removeRange(int from, int to) {
        // Walking from to - 1 down to from keeps the indexes still to be visited valid after each
        // removal, and a range with from >= to does nothing. For example, with counts A 3, B 2, C
        // 4 starting at 0, 3, 5, removeRange(1, 2) removes B and moves C to 3.
        for (int index = to - 1; index >= from; index--) {
            ArrayList acquireOwner = (ArrayList) this.cornerTransforms;
            SourceHolder holder = (SourceHolder) acquireOwner.remove(index);
            ((HashMap) this.itemsById).remove(holder.uid);
            TimelineHolder timelineHolder = holder.source.timelineHolder;
            int delta = -timelineHolder.timeline.windowCount();
            for (int j = index; j < acquireOwner.size(); j++) {
                ((SourceHolder) acquireOwner.get(j)).firstWindowIndex += delta;
            }
            // The holder is marked released even when not attached, so removeItem can release it
            // once its last period ends.
            holder.released = true;
            if (this.attached) {
                releaseItem(holder);
            }
        }
    }
}
