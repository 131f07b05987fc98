/*
 * Saves and reads Rota rows, listed by DESCRICAO, with valores feeding both the replacing gravar
 * and the one that can keep an existing row.
 */
package sys.offline.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import model.business.regiao.Rota;
import sys.offline.dao.db.DatabaseHandler;
import sys.offline.dao.db.SYS_DB;

/**
 * Rotas de visita (tabela ROTA).
 */
public class RotaDB extends DatabaseHandler {

	public RotaDB(Context context) {
		super(context, SYS_DB.ROTA);
		ordem = "DESCRICAO";
	}

	public boolean gravar(Rota rota) {
		if (rota == null)
			return false;
		// CONFLICT_REPLACE: a rota already stored under the same ID is overwritten.
		return salvar(valores(rota));
	}

	/** Linha vinda do cliente: substituir=false nao altera uma rota ja gravada. */
	public boolean gravar(Rota rota, boolean substituir, boolean transacao) {
		if (rota == null)
			return false;
		// With substituir=false a conflict is ignored and the stored rota stays as it was.
		return salvar(valores(rota), substituir, transacao);
	}

	private ContentValues valores(Rota rota) {
		ContentValues v = new ContentValues();
		v.put("ID", rota.getId());
		v.put("DESCRICAO", rota.getDescricao());
		return v;
	}

	@Override
	protected Object ler(Cursor c) {
		Rota rota = new Rota();
		rota.setId(inteiro(c, "ID"));
		rota.setDescricao(str(c, "DESCRICAO"));
		return rota;
	}
}
