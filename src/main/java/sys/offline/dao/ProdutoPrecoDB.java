/*
 * Saves and reads ProdutoPreco rows, one price per price table and product; ProdutoDB's SQL_PRECO
 * left-joins them on ID_PRODUTO and ID_TAB_PRECO to fill the product's price.
 */
package sys.offline.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import model.business.tabelaPreco.ProdutoPreco;
import sys.offline.dao.db.DatabaseHandler;
import sys.offline.dao.db.SYS_DB;

/**
 * Precos dos produtos por tabela de preco (tabela PRODUTO_PRECO; ID_PRODUTO = PRODUTO.ID).
 */
public class ProdutoPrecoDB extends DatabaseHandler {

	public ProdutoPrecoDB(Context context) {
		// No chave or ordem is set, so get(int) matches ID and getLista sorts by ID.
		super(context, SYS_DB.PRODUTO_PRECO);
	}

	public boolean gravar(ProdutoPreco preco) {
		if (preco == null)
			return false;
		ContentValues v = new ContentValues();
		v.put("ID", preco.getId());
		v.put("ID_TAB_PRECO", preco.getIdTabPreco());
		v.put("ID_PRODUTO", preco.getIdProduto());
		v.put("PRECO", preco.getPreco());
		// A conflicting row is replaced, so a resent price overwrites the old one.
		return salvar(v);
	}

	@Override
	protected Object ler(Cursor c) {
		ProdutoPreco preco = new ProdutoPreco();
		preco.setId(inteiro(c, "ID"));
		preco.setIdTabPreco(inteiro(c, "ID_TAB_PRECO"));
		preco.setIdProduto(inteiro(c, "ID_PRODUTO"));
		preco.setPreco(real(c, "PRECO"));
		return preco;
	}
}
