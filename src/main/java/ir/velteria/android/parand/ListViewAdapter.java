package ir.velteria.android.parand;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Grid adapter for the home and category grids: one image tile per WorldPopulation, in list order,
 * so a tile's position is its index in the caller's album.
 */
public class ListViewAdapter extends BaseAdapter {

	Context context;
	ArrayList<WorldPopulation> arraylist;

	public ListViewAdapter(Context context, ArrayList<WorldPopulation> arraylist) {
		this.context = context;
		this.arraylist = arraylist;
	}

	@Override
	public int getCount() {
		return arraylist.size();
	}

	@Override
	public Object getItem(int position) {
		return arraylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id names a tile only while the list keeps its order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled tile already has its size and scale type. Only the image is set again for the
		// new position.
		ImageView tile = (ImageView) convertView;
		if (tile == null) {
			tile = new ImageView(context);
			// 96 dp in pixels, truncated toward zero. At density 2.0 a tile is 192 px tall, and at
			// 1.5 it is 144 px.
			int height = (int) (96 * context.getResources().getDisplayMetrics().density);
			tile.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, height));
			tile.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		tile.setImageResource(arraylist.get(position).getalbum());
		return tile;
	}
}
