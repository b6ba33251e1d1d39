package com.zallalin.aplication.template.helpers;

import android.view.MotionEvent;

/**
 * Turns touch events into moves of a canvas's objects. A first finger selects the object under it
 * and drags it; a second finger also scales it by the change in the fingers' distance (or in their
 * x and y spans) and turns it by the change in their angle, as far as the canvas allows.
 */
public class MultiTouchController<T> {

    private MultiTouchObjectCanvas<T> objectCanvas;
    private T selectedObject;
    private PointInfo currPt = new PointInfo();

    // The object and the fingers when the gesture, or its current number of fingers, began.
    private PositionAndScale startPos = new PositionAndScale();
    private PointInfo startPt = new PointInfo();
    private PositionAndScale newPos = new PositionAndScale();

    public MultiTouchController(MultiTouchObjectCanvas<T> objectCanvas) {
        this.objectCanvas = objectCanvas;
    }

    /**
     * Always returns true, so every event is taken as handled. currPt is set first so every case
     * sees this event's fingers, with a lifting finger left out.
     */
    public boolean onTouchEvent(MotionEvent event) {
        currPt.set(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new first finger replaces any earlier selection. With no object under it,
                // moves do nothing until the next down.
                selectedObject = objectCanvas.getDraggableObjectAtPoint(currPt);
                if (selectedObject == null) {
                    objectCanvas.nothingSelected();
                    break;
                }
                objectCanvas.selectObject(selectedObject, currPt);
                startGesture();
                break;
            // A finger added or lifted re-takes the start, so the object goes on from where it is
            // instead of jumping.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                startGesture();
                break;
            case MotionEvent.ACTION_MOVE:
                move();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedObject = null;
                break;
        }
        return true;
    }

    private void startGesture() {
        if (selectedObject != null) {
            objectCanvas.getPositionAndScale(selectedObject, startPos);
            startPt.set(currPt);
        }
    }

    private void move() {
        if (selectedObject == null) {
            return;
        }
        // The move is measured from the gesture's start, not the last event: a centre at 160,235
        // dragged from 10,240 to 40,220 goes to 190,215.
        newPos.set(startPos.xOff + currPt.x - startPt.x, startPos.yOff + currPt.y - startPt.y,
                startPos.updateScale, startPos.scale, startPos.updateScaleXY, startPos.scaleX, startPos.scaleY,
                startPos.updateAngle, startPos.angle);
        // Both states need two fingers, because a one-finger state has a distance of 0 to divide
        // by.
        if (currPt.multiTouch && startPt.multiTouch) {
            if (newPos.updateScale) {
                // Fingers 28.3 apart that move to 50 apart scale the object by 1.77.
                newPos.scale *= currPt.getDistance() / startPt.getDistance();
            }
            // An axis on which the fingers began with no span keeps its scale.
            if (newPos.updateScaleXY && startPt.dx != 0) {
                newPos.scaleX *= Math.abs(currPt.dx / startPt.dx);
            }
            if (newPos.updateScaleXY && startPt.dy != 0) {
                newPos.scaleY *= Math.abs(currPt.dy / startPt.dy);
            }
            if (newPos.updateAngle) {
                // The angle is in radians: fingers turning from 45 to 36.87 degrees add -0.142.
                newPos.angle += currPt.getAngle() - startPt.getAngle();
            }
        }
        objectCanvas.setPositionAndScale(selectedObject, newPos, currPt);
    }

    /**
     * What the controller asks of the canvas that holds the objects.
     */
    public interface MultiTouchObjectCanvas<T> {
        /** The object under the point, or null. */
        T getDraggableObjectAtPoint(PointInfo touchPoint);

        /** Fills in where the object is and which of its scales and angle a gesture may change. */
        void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

        /** Moves the object; false when it refuses the new place. */
        boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

        void selectObject(T obj, PointInfo touchPoint);

        /** A gesture began where there is no object. */
        void nothingSelected();
    }

    /**
     * The touching fingers: the midpoint of the first two (or the one finger), and the second
     * finger's offset from the first.
     */
    public static class PointInfo {
        private float x, y, dx, dy;
        private boolean multiTouch;

        private void set(MotionEvent event) {
            // A lifting finger is still in its own ACTION_POINTER_UP event; only the others count.
            int lifted = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
            // Lifting finger 0 leaves fingers 1 and 2, and lifting finger 1 leaves 0 and 2.
            int first = lifted == 0 ? 1 : 0;
            int second = lifted == 0 || lifted == 1 ? 2 : 1;
            // Two fingers with one of them lifting count as one.
            multiTouch = second < event.getPointerCount();
            dx = multiTouch ? event.getX(second) - event.getX(first) : 0;
            dy = multiTouch ? event.getY(second) - event.getY(first) : 0;
            // With one finger, dx and dy are 0, so x, y is that finger.
            x = event.getX(first) + dx / 2;
            y = event.getY(first) + dy / 2;
        }

        /**
         * This is a copy, so later events don't change the start.
         */
        public void set(PointInfo other) {
            x = other.x;
            y = other.y;
            dx = other.dx;
            dy = other.dy;
            multiTouch = other.multiTouch;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        private float getDistance() {
            return (float) Math.hypot(dx, dy);
        }

        private float getAngle() {
            return (float) Math.atan2(dy, dx);
        }
    }

    /**
     * An object's centre, scales and angle (in radians), and which of them a gesture may change.
     */
    public static class PositionAndScale {
        private float xOff, yOff, scale, scaleX, scaleY, angle;
        private boolean updateScale, updateScaleXY, updateAngle;

        public void set(float xOff, float yOff, boolean updateScale, float scale, boolean updateScaleXY,
                        float scaleX, float scaleY, boolean updateAngle, float angle) {
            this.xOff = xOff;
            this.yOff = yOff;
            this.updateScale = updateScale;
            this.scale = scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }

        public float getXOff() {
            return xOff;
        }

        public float getYOff() {
            return yOff;
        }

        public float getScale() {
            return scale;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getAngle() {
            return angle;
        }
    }
}
