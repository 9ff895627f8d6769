/*
 * Holds one int, set once in the constructor and read through getalbum.
 */
package ir.velteria.android.parand;

public class WorldPopulation
{
	private int album;
	
	public WorldPopulation(int album)
	{
		this.album = album;
	}
	
	public int getalbum()
	{
		return this.album;
	}
}
