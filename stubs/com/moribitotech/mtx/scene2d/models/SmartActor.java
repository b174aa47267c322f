/*
 * Stand-in for the MTX library's SmartActor, which no registry serves: a scene2d actor that draws
 * one texture region and runs the fall, scale, rotate and fade actions that SnowyScreen starts.
 */
package com.moribitotech.mtx.scene2d.models;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.Random;

public class SmartActor extends Actor {

	private final Random random;
	private TextureRegion textureRegion;
	private boolean textureRegionActive;

	private int[] topRangeX;
	private int[] bottomRangeX;
	private int startY;
	private int endY;
	/** Longest and shortest time of one fall, in seconds. */
	private float speedMTD;
	private float speedMTDMinimum;
	private boolean randomSpeed;
	private boolean forever;

	public SmartActor(float width, float height, Random random, boolean visible) {
		this.random = random;
		setSize(width, height);
		setVisible(visible);
	}

	public void setTextureRegion(TextureRegion textureRegion, boolean active) {
		this.textureRegion = textureRegion;
		this.textureRegionActive = active;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (!textureRegionActive) {
			return;
		}
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(textureRegion, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
				getScaleX(), getScaleY(), getRotation());
	}

	/**
	 * Moves from a random x of the top range at startY to a random x of the bottom range at endY,
	 * taking between speedMTDMinimum and speedMTD seconds when randomSpeed, else speedMTD; forever
	 * starts each next fall from the top with the speeds set by then.
	 */
	public void startActionMoveToDirection(int[] topRangeX, int[] bottomRangeX, int startY, int endY,
			float speedMTD, float speedMTDMinimum, boolean randomSpeed, boolean forever) {
		this.topRangeX = topRangeX;
		this.bottomRangeX = bottomRangeX;
		this.startY = startY;
		this.endY = endY;
		this.speedMTD = speedMTD;
		this.speedMTDMinimum = speedMTDMinimum;
		this.randomSpeed = randomSpeed;
		this.forever = forever;
		fall();
	}

	private void fall() {
		float duration = randomSpeed ? speedMTDMinimum + random.nextFloat() * (speedMTD - speedMTDMinimum) : speedMTD;
		setPosition(randomIn(topRangeX), startY);
		Action move = Actions.moveTo(randomIn(bottomRangeX), endY, duration);
		addAction(forever ? Actions.sequence(move, Actions.run(this::fall)) : move);
	}

	private int randomIn(int[] range) {
		return range[0] + random.nextInt(range[1] - range[0] + 1);
	}

	public void setSpeedMTD(float speedMTD) {
		this.speedMTD = speedMTD;
	}

	public void setSpeedMTDMinimum(float speedMTDMinimum) {
		this.speedMTDMinimum = speedMTDMinimum;
	}

	/**
	 * Grows to scaleX, scaleY and back over duration plus up to randomExtra seconds.
	 */
	public void startActionScale(float duration, float scaleX, float scaleY, float randomExtra, boolean forever) {
		float half = time(duration, randomExtra) / 2;
		start(Actions.sequence(Actions.scaleTo(scaleX, scaleY, half), Actions.scaleTo(1, 1, half)), forever);
	}

	/**
	 * Turns from one angle to the other, in degrees, over duration plus up to randomExtra seconds.
	 */
	public void startActionRotate(float duration, float fromDegrees, float toDegrees, float randomExtra, boolean forever) {
		start(Actions.sequence(Actions.rotateTo(fromDegrees), Actions.rotateTo(toDegrees, time(duration, randomExtra))),
				forever);
	}

	/**
	 * Fades in from transparent and out again over duration plus up to randomExtra seconds.
	 */
	public void startActionFadeInOut(float duration, float randomExtra, boolean forever) {
		float half = time(duration, randomExtra) / 2;
		getColor().a = 0;
		start(Actions.sequence(Actions.fadeIn(half), Actions.fadeOut(half)), forever);
	}

	private float time(float duration, float randomExtra) {
		return duration + random.nextFloat() * randomExtra;
	}

	private void start(Action action, boolean forever) {
		addAction(forever ? Actions.forever(action) : action);
	}
}
