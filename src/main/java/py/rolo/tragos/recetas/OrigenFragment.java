/*
 * Builds a clickable list from two parallel string arrays, one of names and one of ids, and on a
 * tap replaces R.id.container with the list for that entry. Subclasses such as RazaFragment
 * override nombres, ids and lista, so the same screen can show other arrays and open another
 * destination fragment. The section name and number are kept both in fields and in the arguments
 * Bundle, so they survive when the fragment is recreated.
 */
package py.rolo.tragos.recetas;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Lists the food origins of the origenes_* string arrays. A tap lists that origin's recipes: the
 * section name is the origin's, without "Recetas", so ListaComidasFragment queries by origen.
 */
public class OrigenFragment extends Fragment {
	public static final String ARG_SECTION_NUMBER = "ARG_SECTION_NUMBER";
	public static final String ARG_SECTION_NAME = "ARG_SECTION_NAME";
	String seccionNumber;
	String seccionName;

	public OrigenFragment() {
	}

	public static OrigenFragment newInstance(String sectionName, String sectionNumber) {
		return conArgumentos(new OrigenFragment(), sectionName, sectionNumber);
	}

	/**
	 * Generic so that each subclass's newInstance gets its own type back. The fields are set
	 * directly and also stored in the Bundle. After the system recreates the fragment only the
	 * Bundle remains, and onCreate reads the values back from it.
	 */
	static <T extends OrigenFragment> T conArgumentos(T fragment, String sectionName, String sectionNumber) {
		Bundle args = new Bundle();
		fragment.seccionNumber = sectionNumber;
		fragment.seccionName = sectionName;
		args.putString(ARG_SECTION_NUMBER, sectionNumber);
		args.putString(ARG_SECTION_NAME, sectionName);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			seccionNumber = getArguments().getString(ARG_SECTION_NUMBER);
			seccionName = getArguments().getString(ARG_SECTION_NAME);
		}
	}

	int nombres() {
		return R.array.origenes_nombres;
	}

	int ids() {
		return R.array.origenes_ids;
	}

	Fragment lista(String nombre, String id) {
		return ListaComidasFragment.newInstance(nombre, id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tipo_comidas, container, false);
		// The list comes from resources, so there is nothing to wait for and the spinner is hidden
		// at once.
		rootView.findViewById(R.id.progress_bar).setVisibility(View.INVISIBLE);
		AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest.Builder().build());

		final String[] nombres = getResources().getStringArray(nombres());
		// Names and ids are matched by position, so both arrays must have the same length and
		// order. If the ids array is shorter, a tap on a row past its end throws.
		final String[] ids = getResources().getStringArray(ids());
		ListView lista = (ListView) rootView.findViewById(R.id.lista_origen);
		lista.setAdapter(new ArrayAdapter<String>(container.getContext(),
				android.R.layout.simple_list_item_1, nombres));
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				getFragmentManager().beginTransaction().replace(R.id.container,
						lista(nombres[position], ids[position]), "").commit();
			}
		});
		return rootView;
	}
}
