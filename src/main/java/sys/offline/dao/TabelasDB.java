package sys.offline.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import model.business.sistema.Tabelas;
import sys.offline.dao.db.DatabaseHandler;

/**
 * Registro da ultima atualizacao de cada tabela sincronizada (chave SYS_DB.X.toString()).
 */
public class TabelasDB extends DatabaseHandler {

	public TabelasDB(Context context) {
		super(context, "TABELAS");
		chave = "NOME";
		ordem = "NOME";
	}

	/** Nunca null: tabela ainda nao sincronizada volta sem data (carga completa). */
	public Object get(String nomeTabela) {
		ArrayList<Object> lista = lista("NOME=?", null, nomeTabela);
		return lista.isEmpty() ? new Tabelas(nomeTabela, null) : lista.get(0);
	}

	public boolean gravar(Tabelas tabelas) {
		ContentValues v = new ContentValues();
		v.put("NOME", tabelas.getNomeTabela());
		v.put("ATUALIZACAO", data(tabelas.getAtualizacao()));
		return salvar(v);
	}

	@Override
	protected Object ler(Cursor c) {
		return new Tabelas(str(c, "NOME"), data(c, "ATUALIZACAO"));
	}
}
