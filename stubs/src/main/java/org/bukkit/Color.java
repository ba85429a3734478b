// A stand-in for the Bukkit API, which no reachable registry serves: only what pArmor and the stand-in server call.
package org.bukkit;

public final class Color {

	private final int red, green, blue;

	private Color(int red, int green, int blue){
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/** Each channel must lie in 0-255. */
	public static Color fromRGB(int red, int green, int blue){
		if ((red | green | blue) < 0 || red > 255 || green > 255 || blue > 255){
			throw new IllegalArgumentException("Colour channel outside 0-255: " + red + ", " + green + ", " + blue);
		}
		return new Color(red, green, blue);
	}

	@Override
	public String toString(){
		return red + "," + green + "," + blue;
	}
}
