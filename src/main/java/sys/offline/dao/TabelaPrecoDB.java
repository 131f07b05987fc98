/*
 * Saves and reads TabelaPreco rows; ProdutoDB uses a table's id to pick prices from PRODUTO_PRECO.
 */
package sys.offline.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import model.business.tabelaPreco.TabelaPreco;
import sys.offline.dao.db.DatabaseHandler;
import sys.offline.dao.db.SYS_DB;

/**
 * Tabelas de preco (tabela TABELA_PRECO).
 */
public class TabelaPrecoDB extends DatabaseHandler {

	public TabelaPrecoDB(Context context) {
		super(context, SYS_DB.TABELA_PRECO);
		// getLista orders by SEQ first, and ID breaks ties between tables with equal SEQ.
		ordem = "SEQ, ID";
	}

	public boolean gravar(TabelaPreco tabela) {
		if (tabela == null)
			return false;
		ContentValues v = new ContentValues();
		v.put("ID", tabela.getId());
		v.put("SEQ", tabela.getSeq());
		v.put("DESCRICAO", tabela.getDescricao());
		// ATIVO is stored and read back as an int with no filter on it here, so getLista also
		// returns inactive tables.
		v.put("ATIVO", tabela.getAtivo());
		return salvar(v);
	}

	@Override
	protected Object ler(Cursor c) {
		TabelaPreco tabela = new TabelaPreco();
		tabela.setId(inteiro(c, "ID"));
		tabela.setSeq(inteiro(c, "SEQ"));
		tabela.setDescricao(str(c, "DESCRICAO"));
		tabela.setAtivo(inteiro(c, "ATIVO"));
		return tabela;
	}
}
