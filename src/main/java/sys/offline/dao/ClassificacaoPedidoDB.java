/*
 * Maps ClassificacaoPedido objects to and from CLASSIFICACAO_PEDIDO rows that hold only ID and
 * DESCRICAO. gravar builds the column values and hands them to the inherited salvar, and ler
 * rebuilds an object from a cursor row.
 */
package sys.offline.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import model.business.pedidoVenda.ClassificacaoPedido;
import sys.offline.dao.db.DatabaseHandler;
import sys.offline.dao.db.SYS_DB;

/**
 * Classificacoes do pedido (tabela CLASSIFICACAO_PEDIDO).
 */
public class ClassificacaoPedidoDB extends DatabaseHandler {

	public ClassificacaoPedidoDB(Context context) {
		super(context, SYS_DB.CLASSIFICACAO_PEDIDO);
		// Listings default to alphabetical order by description.
		ordem = "DESCRICAO";
	}

	public boolean gravar(ClassificacaoPedido classificacao) {
		// A null argument writes nothing and returns false.
		if (classificacao == null)
			return false;
		return salvar(valores(classificacao));
	}
	private ContentValues valores(ClassificacaoPedido classificacao) {
		ContentValues v = new ContentValues();
		v.put("ID", classificacao.getId());
		v.put("DESCRICAO", classificacao.getDescricao());
		return v;
	}

	@Override
	protected Object ler(Cursor c) {
		ClassificacaoPedido classificacao = new ClassificacaoPedido();
		classificacao.setId(inteiro(c, "ID"));
		classificacao.setDescricao(str(c, "DESCRICAO"));
		return classificacao;
	}
}
