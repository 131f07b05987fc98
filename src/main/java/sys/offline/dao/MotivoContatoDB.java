/*
 * Stores MotivoContato records as ID and DESCRICAO rows through the inherited salvar, and ler
 * turns each cursor row back into a MotivoContato.
 */
package sys.offline.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import model.business.agenda.MotivoContato;
import sys.offline.dao.db.DatabaseHandler;
import sys.offline.dao.db.SYS_DB;

/**
 * Motivos de contato da agenda (tabela MOTIVO_CONTATO).
 */
public class MotivoContatoDB extends DatabaseHandler {

	public MotivoContatoDB(Context context) {
		super(context, SYS_DB.MOTIVO_CONTATO);
		// Listings default to alphabetical order by description.
		ordem = "DESCRICAO";
	}

	public boolean gravar(MotivoContato motivo) {
		// Null input is rejected with false before any values are built.
		if (motivo == null)
			return false;
		return salvar(valores(motivo));
	}
	private ContentValues valores(MotivoContato motivo) {
		ContentValues v = new ContentValues();
		v.put("ID", motivo.getId());
		v.put("DESCRICAO", motivo.getDescricao());
		return v;
	}

	@Override
	protected Object ler(Cursor c) {
		MotivoContato motivo = new MotivoContato();
		motivo.setId(inteiro(c, "ID"));
		motivo.setDescricao(str(c, "DESCRICAO"));
		return motivo;
	}
}
