/*
 * Smooths successive inputs, where x sums the inputs, y sums the outputs and z is a damped step;
 * reset zeroes all three.
 */
package team.donkocoders.utils;

public class OptifineUtil {
	private float x = 0.0F;
	private float y = 0.0F;
	private float z = 0.0F;

	public float getX() {
		return x;
	}

	public float getZ() {
		return z;
	}

	public float getY() {
		return y;
	}
	
	public void reset() {
		this.x = 0;
		this.y = 0;
		this.z = 0;
	}
	
	/**
	 * For example, a fresh smooth(10, 0.5) gives add 5 and z 2.5, so add is capped at 2.5 and 2.5
	 * is returned.
	 */
	public float smooth(float value, float smoothing) {
		x += value;
		float difference = x - y;
		float add = difference * smoothing;
		z += (add - z) * 0.5f;
		
		if(add > 0 && add > z || add < 0 && add < z) {
			add = z;
		}
		
		y += add;

		return add;
	}
}
