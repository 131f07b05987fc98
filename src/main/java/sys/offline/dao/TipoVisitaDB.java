/*
 * Saves and reads TipoVisita rows, ID plus DESCRICAO, sorted by DESCRICAO in getLista.
 */
package sys.offline.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import model.business.agenda.TipoVisita;
import sys.offline.dao.db.DatabaseHandler;
import sys.offline.dao.db.SYS_DB;

/**
 * Tipos de visita (tabela TIPO_VISITA).
 */
public class TipoVisitaDB extends DatabaseHandler {

	public TipoVisitaDB(Context context) {
		super(context, SYS_DB.TIPO_VISITA);
		ordem = "DESCRICAO";
	}

	public boolean gravar(TipoVisita tipoVisita) {
		if (tipoVisita == null)
			return false;
		// insertWithOnConflict with CONFLICT_REPLACE, so saving a known ID rewrites its
		// description.
		return salvar(valores(tipoVisita));
	}
	/**
	 * Built only after the null check in gravar, and the column keys must match those read in ler.
	 */
	private ContentValues valores(TipoVisita tipoVisita) {
		ContentValues v = new ContentValues();
		v.put("ID", tipoVisita.getId());
		v.put("DESCRICAO", tipoVisita.getDescricao());
		return v;
	}

	@Override
	protected Object ler(Cursor c) {
		// get(int) and getLista both build each object here, one per cursor row.
		TipoVisita tipoVisita = new TipoVisita();
		tipoVisita.setId(inteiro(c, "ID"));
		tipoVisita.setDescricao(str(c, "DESCRICAO"));
		return tipoVisita;
	}
}
