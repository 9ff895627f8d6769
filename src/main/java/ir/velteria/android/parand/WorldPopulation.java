package ir.velteria.android.parand;

public class WorldPopulation
{
	private int album;
	
	public WorldPopulation(int flower)
	{
		this.album = flower;
	}
	
	public int getalbum()
	{
		return this.album;
	}
}
