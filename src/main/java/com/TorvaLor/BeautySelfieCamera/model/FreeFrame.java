/*
 * Adds a rotation and a vertical Gravity to a Frame. The int mask is stored as its decimal string,
 * so 5 becomes "5", and path stays null.
 */
package com.TorvaLor.BeautySelfieCamera.model;

public class FreeFrame extends Frame{

    public int rotation;
    public Gravity gravity;

    public enum Gravity {
        TOP, CENTER, BOTTOM
    }

    public FreeFrame(float x, float y, float width, float height, boolean isBlur, int maskImage, int rotation, Gravity gravity) {
        super(x, y, width, height, isBlur, maskImage + "", null);
        this.rotation = rotation;
        this.gravity = gravity;
    }
}
