package py.rolo.tragos.recetas;

import android.support.v4.app.Fragment;

/**
 * Lists the drink kinds of the razas_* string arrays; a tap lists that kind's drinks.
 */
public class RazaFragment extends OrigenFragment {

	public RazaFragment() {
	}

	public static RazaFragment newInstance(String sectionName, String sectionNumber) {
		return conArgumentos(new RazaFragment(), sectionName, sectionNumber);
	}

	@Override
	int nombres() {
		return R.array.razas_nombres;
	}

	@Override
	int ids() {
		return R.array.razas_ids;
	}

	@Override
	Fragment lista(String nombre, String id) {
		return ListaTragosFragment.newInstance(nombre, id);
	}
}
