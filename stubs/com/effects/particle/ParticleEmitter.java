/*
 * Stand-in for the particle-effect library (not served by any registry; a renderer is not
 * rebuilt): a plain view over the activity that draws the drawable as particles flying out of the
 * emit point, turning, scaling and fading out.
 */
package com.effects.particle;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * A full-screen view that emit adds to the activity's content frame and that draws the drawable as
 * particles launched from the emit point in random directions. Each frame adds perSecond × elapsed
 * ms / 1000 to a fractional pending count (20 per second over 16 ms adds 0.32), spawns whole
 * particles while under maxParticles, then ages and moves each by the elapsed time and fades it
 * over the last fadeOutMillis of timeToLive. Frames keep being scheduled until emitting stops and
 * every particle has expired, and then the view removes itself.
 */
public class ParticleEmitter extends View {
    private final Random random = new Random();
    private final List<float[]> particles = new ArrayList<>();
    private final int maxParticles;
    private final long timeToLive;
    private final Drawable drawable;
    private final ViewGroup parent;
    private float minScale = 1, maxScale = 1, minSpeed, maxSpeed, minRotation, maxRotation;
    private long fadeOutMillis;
    private Interpolator fadeOutInterpolator;
    private int emitX, emitY, perSecond;
    private boolean emitting;
    private long lastFrame;
    private float pending;

    public ParticleEmitter(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        super(activity);
        this.maxParticles = maxParticles;
        this.timeToLive = timeToLive;
        drawable = ContextCompat.getDrawable(activity, drawableResId);
        parent = (ViewGroup) activity.findViewById(android.R.id.content);
    }

    public ParticleEmitter setScaleRange(float min, float max) {
        minScale = min;
        maxScale = max;
        return this;
    }

    /** Speeds in pixels per millisecond. */
    public ParticleEmitter setSpeedRange(float min, float max) {
        minSpeed = min;
        maxSpeed = max;
        return this;
    }

    /** Rotation speeds in degrees per second. */
    public ParticleEmitter setRotationSpeedRange(float min, float max) {
        minRotation = min;
        maxRotation = max;
        return this;
    }

    public ParticleEmitter setFadeOut(long millis, Interpolator interpolator) {
        fadeOutMillis = millis;
        fadeOutInterpolator = interpolator;
        return this;
    }

    public void emit(int x, int y, int particlesPerSecond) {
        updateEmitPoint(x, y);
        perSecond = particlesPerSecond;
        emitting = true;
        if (getParent() == null) {
            parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        lastFrame = System.currentTimeMillis();
        postInvalidateOnAnimation();
    }

    public void updateEmitPoint(int x, int y) {
        emitX = x;
        emitY = y;
    }

    public void stopEmitting() {
        emitting = false;
    }

    private float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = System.currentTimeMillis();
        long elapsed = now - lastFrame;
        lastFrame = now;
        pending += emitting ? perSecond * elapsed / 1000f : 0;
        for (; pending >= 1 && particles.size() < maxParticles; pending--) {
            double angle = random.nextDouble() * 2 * Math.PI;
            float speed = between(minSpeed, maxSpeed);
            // x, y, speed x, speed y, rotation, rotation speed, scale, age
            particles.add(new float[]{emitX, emitY, (float) Math.cos(angle) * speed, (float) Math.sin(angle) * speed,
                    0, between(minRotation, maxRotation), between(minScale, maxScale), 0});
        }
        int half = drawable.getIntrinsicWidth() / 2;
        for (Iterator<float[]> it = particles.iterator(); it.hasNext(); ) {
            float[] p = it.next();
            p[7] += elapsed;
            if (p[7] >= timeToLive) {
                it.remove();
                continue;
            }
            p[0] += p[2] * elapsed;
            p[1] += p[3] * elapsed;
            p[4] += p[5] * elapsed / 1000f;
            float left = timeToLive - p[7];
            float alpha = left < fadeOutMillis ? 1 - fadeOutInterpolator.getInterpolation(1 - left / fadeOutMillis) : 1;
            canvas.save();
            canvas.translate(p[0], p[1]);
            canvas.rotate(p[4]);
            canvas.scale(p[6], p[6]);
            drawable.setBounds(-half, -half, half, half);
            drawable.setAlpha((int) (255 * alpha));
            drawable.draw(canvas);
            canvas.restore();
        }
        if (emitting || !particles.isEmpty()) {
            postInvalidateOnAnimation();
        } else {
            parent.removeView(this);
        }
    }
}
