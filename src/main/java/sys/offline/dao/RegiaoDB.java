/*
 * Saves and reads Regiao rows, sorted by DESCRICAO; both gravar overloads build the same columns
 * through valores and differ only in the conflict rule passed to salvar.
 */
package sys.offline.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import model.business.regiao.Regiao;
import sys.offline.dao.db.DatabaseHandler;
import sys.offline.dao.db.SYS_DB;

/**
 * Regioes de venda (tabela REGIAO).
 */
public class RegiaoDB extends DatabaseHandler {

	public RegiaoDB(Context context) {
		super(context, SYS_DB.REGIAO);
		ordem = "DESCRICAO";
	}

	public boolean gravar(Regiao regiao) {
		if (regiao == null)
			return false;
		// Always replaces a row with the same key.
		return salvar(valores(regiao));
	}

	/** Linha vinda do cliente: substituir=false nao altera uma regiao ja gravada. */
	public boolean gravar(Regiao regiao, boolean substituir, boolean transacao) {
		if (regiao == null)
			return false;
		// substituir=false uses CONFLICT_IGNORE, so an existing region keeps its description;
		// transacao=true commits this one insert in its own transaction.
		return salvar(valores(regiao), substituir, transacao);
	}

	private ContentValues valores(Regiao regiao) {
		ContentValues v = new ContentValues();
		v.put("ID", regiao.getId());
		v.put("DESCRICAO", regiao.getDescricao());
		return v;
	}

	@Override
	protected Object ler(Cursor c) {
		Regiao regiao = new Regiao();
		regiao.setId(inteiro(c, "ID"));
		regiao.setDescricao(str(c, "DESCRICAO"));
		return regiao;
	}
}
