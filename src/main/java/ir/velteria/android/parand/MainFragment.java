/*
 * Builds the main screen: a toolbar, a top image that opens the category picker for registered
 * users, and a grid of thirty drawables whose last twenty-four tiles each open the listing screen
 * for one category. onCreateView wires everything in one pass. Each click handler plays a short
 * animation and waits about 100 ms through a CountDownTimer, then checks stored credentials or
 * network state before starting an activity or showing a toast. The context field, set during
 * onCreateView, is shared by the handlers, the animation helper and the toasts, while the options
 * menu offers sharing a text and closing the host activity.
 */
package ir.velteria.android.parand;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Needs a host that is an AppCompatActivity, since onCreateView casts getActivity() to it to
 * install the toolbar; any other host fails with a ClassCastException at that cast.
 */
public class MainFragment extends Fragment {

	/**
	 * Built in onCreateView from the list of wrapped album drawables and bound to gridView1.
	 */
	ListViewAdapter adapter;
	ImageView imageView_main  ;
	GridView gridView1 ;
	private Toolbar toolbar;

	/**
	 * Taken from the inflated root view in onCreateView; the click handlers, clickAnimation and
	 * the toasts read this field when they run, not when they are created.
	 */
	Context context;
	/**
	 * Thirty drawable ids shown in the grid; a tile's grid position is its index here, and the
	 * switch in the item listener relies on that order.
	 */
	int[] album;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		// Inflated with a null parent, so layout parameters from the container are not applied to
		// the root; the framework attaches the returned view itself.
		View v= inflater.inflate(R.layout.fragment_main, null);
		
		// Without this flag the framework would not call onCreateOptionsMenu or
		// onOptionsItemSelected for this fragment.
		setHasOptionsMenu(true);


		// The toolbar from this layout becomes the activity's action bar, so the menu inflated in
		// onCreateOptionsMenu appears on it, and its title is hidden.
		toolbar = (Toolbar) v.findViewById(R.id.toolbar);
		((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);


		// Tapping the top image checks the credentials stored in MainActivity.sp before opening
		// the category picker.
		imageView_main = (ImageView) v.findViewById(R.id.imageView_main);
		imageView_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickAnimation(v);
				// A 100 ms total with a 1000 ms interval: onTick does nothing and onFinish runs
				// about 100 ms after start, giving the click animation a moment to play before the
				// next screen or toast appears.
				new CountDownTimer(100, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {

						// Both stored values must be non-empty to go on; an empty Username or Pass
						// keeps the user on this screen with a long toast.
						if(MainActivity.sp.getString("Username", null).equals("") || MainActivity.sp.getString("Pass", null).equals("") ){
							Toast.makeText(context, "ابتدا در برنامه ثبت نام کنید یا وارد حساب کاربری خود شوید", Toast.LENGTH_LONG).show();
						}else{
							// Users with both values set go to CateActivity, and a long toast is
							// shown right after the activity is started.
							Intent i = new Intent(context,CateActivity.class);
							startActivity(i);
							Toast.makeText(context, "شاخه مربوط به آگهی خود را انتخاب کنید", Toast.LENGTH_LONG).show();
						}

					}

				}.start();
			}
		});

		// Assigned after the listener above is set but before the view is returned, so no click
		// can reach a handler while this field is still null.
		context = v.getContext();


		// If the host activity was started with EXIT set to true it is asked to finish; the rest
		// of this method still runs and the view is still returned.
		if (getActivity().getIntent().getBooleanExtra("EXIT", false)) {
			getActivity().finish();
		}


		// One WorldPopulation per drawable, added in album order, so list index, grid position and
		// album index all agree.
		ArrayList<WorldPopulation> arraylist = new ArrayList<WorldPopulation>();
		// Indices 0 to 5 hold s01 to s06 and indices 6 to 29 hold n01 to n024; only the n tiles
		// are mapped to categories by the item listener.
		album = new int[] { 
				R.drawable.s01,R.drawable.s02, R.drawable.s03, R.drawable.s04,R.drawable.s05, R.drawable.s06,  R.drawable.n01,
				R.drawable.n02,  R.drawable.n03, R.drawable.n04,R.drawable.n05,R.drawable.n06,R.drawable.n07,R.drawable.n08,
				R.drawable.n09,R.drawable.n010, R.drawable.n011,  R.drawable.n012, R.drawable.n013,  
				R.drawable.n014, R.drawable.n015,   R.drawable.n016,R.drawable.n017,  R.drawable.n018, R.drawable.n019, 
				R.drawable.n020, R.drawable.n021,  R.drawable.n022, R.drawable.n023,   R.drawable.n024
		};



		gridView1 = (GridView) v.findViewById(R.id.gridView1);


		// Wrap each drawable in a grid item
		for (int i = 0; i < album.length; i++) {
			WorldPopulation wp = new WorldPopulation(album[i]);
			arraylist.add(wp);
		}

		// Pass results to ListViewAdapter Class
		adapter = new ListViewAdapter(context, arraylist);

		// Binds the Adapter to the GridView
		gridView1.setAdapter(adapter);


		// Each case from 6 to 29 runs the same steps: animate the tapped tile v, wait about 100
		// ms, then open ActivityNum2 with a "Cate" string naming the category, or show a long
		// toast when isNetworkConnected returns false.
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {

				// The tapped position equals the index in album. Positions outside 6 to
				// 29 fall through with no action.
				switch (position) {

				case 6:
					clickAnimation(v);
					new CountDownTimer(100, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {

							// The network is checked when the timer finishes, not at tap time, so
							// the result reflects the state about 100 ms after the tap.
							if(isNetworkConnected()){
								// The intent is built on MainActivity.activity rather than this
								// fragment's context, while startActivity is still called on the
								// fragment.
								Intent i=new Intent(MainActivity.activity, ActivityNum2.class);
								i.putExtra("Cate", "home");
								startActivity(i);
							} else {
								Toast.makeText(context, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();
							}

						}

					}.start();	
					break;

				// Example: tapping the eighth tile gives position 7, which sends Cate "car"; the
				// following cases continue through the album order the same way.
				case 7:
					clickAnimation(v);
					new CountDownTimer(100, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {

							if(isNetworkConnected()){
								Intent i=new Intent(MainActivity.activity, ActivityNum2.class);
								i.putExtra("Cate", "car");
								startActivity(i);
							} else {
								Toast.makeText(context, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();
							}

						}

					}.start();
					break;
				case 8:
					clickAnimation(v);
					new CountDownTimer(100, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {

							if(isNetworkConnected()){
								Intent i=new Intent(MainActivity.activity, ActivityNum2.class);
								i.putExtra("Cate", "motor");
								startActivity(i);
							} else {
								Toast.makeText(context, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();
							}

						}

					}.start();
					break; 
				case 9:
					clickAnimation(v);
					new CountDownTimer(100, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {

							if(isNetworkConnected()){
								Intent i=new Intent(MainActivity.activity, ActivityNum2.class);
								i.putExtra("Cate", "electro");
								startActivity(i);
							} else {
								Toast.makeText(context, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();
							}

						}

					}.start();
					break; 
				case 10:
					clickAnimation(v);
					new CountDownTimer(100, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {

							if(isNetworkConnected()){
								Intent i=new Intent(MainActivity.activity, ActivityNum2.class);
								i.putExtra("Cate", "decor");
								startActivity(i);
							} else {
								Toast.makeText(context, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();
							}

						}

					}.start();

					break;
				case 11:
					clickAnimation(v);
					new CountDownTimer(100, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {

							if(isNetworkConnected()){
								Intent i=new Intent(MainActivity.activity, ActivityNum2.class);
								i.putExtra("Cate", "travel");
								startActivity(i);
							} else {
								Toast.makeText(context, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();
							}

						}

					}.start();
					break;

				case 12:
					clickAnimation(v);
					new CountDownTimer(100, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {

							if(isNetworkConnected()){
								Intent i=new Intent(MainActivity.activity, ActivityNum2.class);
								i.putExtra("Cate", "doctor");
								startActivity(i);
							} else {
								Toast.makeText(context, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();
							}

						}

					}.start();
					break;
				case 13:
					clickAnimation(v);
					new CountDownTimer(100, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {

							if(isNetworkConnected()){
								Intent i=new Intent(MainActivity.activity, ActivityNum2.class);
								i.putExtra("Cate", "event");
								startActivity(i);
							} else {
								Toast.makeText(context, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();
							}

						}

					}.start();
					break;
				case 14:
					clickAnimation(v);
					new CountDownTimer(100, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {

							if(isNetworkConnected()){
								Intent i=new Intent(MainActivity.activity, ActivityNum2.class);
								i.putExtra("Cate", "service");
								startActivity(i);
							} else {
								Toast.makeText(context, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();
							}

						}

					}.start();
					break;
				case 15:
					clickAnimation(v);
					new CountDownTimer(100, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {

							if(isNetworkConnected()){
								Intent i=new Intent(MainActivity.activity, ActivityNum2.class);
								i.putExtra("Cate", "dress");
								startActivity(i);
							} else {
								Toast.makeText(context, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();
							}

						}

					}.start();
					break;

				case 16:
					clickAnimation(v);
					new CountDownTimer(100, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {

							if(isNetworkConnected()){
								Intent i=new Intent(MainActivity.activity, ActivityNum2.class);
								i.putExtra("Cate", "jewel");
								startActivity(i);
							} else {
								Toast.makeText(context, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();
							}

						}

					}.start();
					break;
				case 17:
					clickAnimation(v);
					new CountDownTimer(100, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {

							if(isNetworkConnected()){
								Intent i=new Intent(MainActivity.activity, ActivityNum2.class);
								i.putExtra("Cate", "suit");
								startActivity(i);
							} else {
								Toast.makeText(context, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();
							}

						}

					}.start();
					break;
				case 18:
					clickAnimation(v);
					new CountDownTimer(100, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {

							if(isNetworkConnected()){
								Intent i=new Intent(MainActivity.activity, ActivityNum2.class);
								i.putExtra("Cate", "education");
								startActivity(i);
							} else {
								Toast.makeText(context, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();
							}

						}

					}.start();
					break;
				case 19:
					clickAnimation(v);
					new CountDownTimer(100, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {

							if(isNetworkConnected()){
								Intent i=new Intent(MainActivity.activity, ActivityNum2.class);
								i.putExtra("Cate", "employ");
								startActivity(i);
							} else {
								Toast.makeText(context, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();
							}

						}

					}.start();
					break;
				case 20:
					clickAnimation(v);
					new CountDownTimer(100, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {

							if(isNetworkConnected()){
								Intent i=new Intent(MainActivity.activity, ActivityNum2.class);
								i.putExtra("Cate", "child");
								startActivity(i);
							} else {
								Toast.makeText(context, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();
							}

						}

					}.start();
					break;
				case 21:
					clickAnimation(v);
					new CountDownTimer(100, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {

							if(isNetworkConnected()){
								Intent i=new Intent(MainActivity.activity, ActivityNum2.class);
								i.putExtra("Cate", "mobile");
								startActivity(i);
							} else {
								Toast.makeText(context, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();
							}

						}

					}.start();
					break;

				case 22:
					clickAnimation(v);
					new CountDownTimer(100, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {

							if(isNetworkConnected()){
								Intent i=new Intent(MainActivity.activity, ActivityNum2.class);
								i.putExtra("Cate", "beauty");
								startActivity(i);
							} else {
								Toast.makeText(context, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();
							}

						}

					}.start();
					break;
				case 23:
					clickAnimation(v);
					new CountDownTimer(100, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {

							if(isNetworkConnected()){
								Intent i=new Intent(MainActivity.activity, ActivityNum2.class);
								i.putExtra("Cate", "pet");
								startActivity(i);
							} else {
								Toast.makeText(context, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();
							}

						}

					}.start();
					break;
				case 24:
					clickAnimation(v);
					new CountDownTimer(100, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {

							if(isNetworkConnected()){
								Intent i=new Intent(MainActivity.activity, ActivityNum2.class);
								i.putExtra("Cate", "art");
								startActivity(i);
							} else {
								Toast.makeText(context, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();
							}

						}

					}.start();
					break;
				case 25:
					clickAnimation(v);
					new CountDownTimer(100, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {

							if(isNetworkConnected()){
								Intent i=new Intent(MainActivity.activity, ActivityNum2.class);
								// Each Cate string is passed exactly as written, so changing one
								// here changes the value ActivityNum2 receives for that tile.
								i.putExtra("Cate", "resturant");
								startActivity(i);
							} else {
								Toast.makeText(context, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();
							}

						}

					}.start();
					break;
				case 26:
					clickAnimation(v);
					new CountDownTimer(100, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {

							if(isNetworkConnected()){
								Intent i=new Intent(MainActivity.activity, ActivityNum2.class);
								i.putExtra("Cate", "music");
								startActivity(i);
							} else {
								Toast.makeText(context, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();
							}

						}

					}.start();
					break;
				case 27:
					clickAnimation(v);
					new CountDownTimer(100, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {

							if(isNetworkConnected()){
								Intent i=new Intent(MainActivity.activity, ActivityNum2.class);
								i.putExtra("Cate", "tool");
								startActivity(i);
							} else {
								Toast.makeText(context, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();
							}

						}

					}.start();
					break;
				case 28:
					clickAnimation(v);
					new CountDownTimer(100, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {

							if(isNetworkConnected()){
								Intent i=new Intent(MainActivity.activity, ActivityNum2.class);
								i.putExtra("Cate", "sport");
								startActivity(i);
							} else {
								Toast.makeText(context, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();
							}

						}

					}.start();
					break;
				case 29:
					clickAnimation(v);
					new CountDownTimer(100, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {

							if(isNetworkConnected()){
								Intent i=new Intent(MainActivity.activity, ActivityNum2.class);
								// Position 29 is the last tile and sends "other"; since album has
								// 30 entries, no grid position lies beyond this case.
								i.putExtra("Cate", "other");
								startActivity(i);
							} else {
								Toast.makeText(context, "اتصال دستگاه با اینترنت برقرار نمی باشد", Toast.LENGTH_LONG).show();
							}

						}

					}.start();
					break;


				}

			}
		});

		// The returned root holds the listeners set above, and each anonymous handler keeps a
		// reference to this fragment.
		return v;
	}


	/**
	 * Loads click_button from resources on every call and plays it on the given view, which is the
	 * image or tile that was tapped; context must already be set.
	 */
	private void clickAnimation(View view){
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.click_button);
		view.startAnimation(animation);
	}

	/**
	 * Returns true whenever the system reports an active network entry, and false only when
	 * getActiveNetworkInfo returns null.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Inflates menu_for_main with the activity's inflater rather than the inflater passed in,
	 * adding the items to the given menu before the super call.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu,MenuInflater inflater)
	{
		getActivity().getMenuInflater().inflate(R.menu.menu_for_main, menu); 
		super.onCreateOptionsMenu(menu,inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		// Share sends the my_text string resource as plain text through a system chooser titled
		// "Parand Share".
		if (id == R.id.action_share) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.my_text));
			startActivity(Intent.createChooser(intent, "Parand Share"));
		}else if (id == R.id.action_edit_app) {
			// The edit item closes the host activity instead of opening another screen.
			getActivity().finish();
		}

		// Both branches fall through to this call, so the returned value is Fragment's default
		// result rather than a flag that this fragment handled the item.
		return super.onOptionsItemSelected(item);

	}

	/**
	 * Shows the alert_no_network layout as a long custom toast built on the application context,
	 * with its view inflated without a parent.
	 */
	public void showCustomAlertNetwork() {
		Context context = getActivity().getApplicationContext();
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View toastRoot = inflater.inflate(R.layout.alert_no_network, null);
		Toast toast = new Toast(context);
		toast.setView(toastRoot);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

}
