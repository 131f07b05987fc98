/*
 * Saves and reads ProdutoAdicional rows of the SYS_DB.PRODUTO_ADICIONAL table, with ID_PRODUTO as
 * the lookup and sort column instead of the inherited ID. gravar builds the row for
 * DatabaseHandler.salvar, and ler rebuilds the object for each cursor row of the inherited
 * queries.
 */
package sys.offline.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import model.business.produto.ProdutoAdicional;
import sys.offline.dao.db.DatabaseHandler;
import sys.offline.dao.db.SYS_DB;

/**
 * Informacoes adicionais e foto (Base64) do produto, pela chave ID_PRODUTO (ViewProduto.idProduto).
 */
public class ProdutoAdicionalDB extends DatabaseHandler {

	public ProdutoAdicionalDB(Context context) {
		super(context, SYS_DB.PRODUTO_ADICIONAL);
		// get(int) queries ID_PRODUTO=?, so callers pass the product's id, not a row id.
		chave = "ID_PRODUTO";
		ordem = "ID_PRODUTO";
	}

	public boolean gravar(ProdutoAdicional pa) {
		if (pa == null)
			return false;
		ContentValues v = new ContentValues();
		v.put("ID_PRODUTO", pa.getIdProduto());
		v.put("CARACTERISTICAS", pa.getCaracteristicas());
		v.put("CUIDADOS", pa.getCuidados());
		v.put("OBSERVACOES", pa.getObservacoes());
		v.put("FOTO", pa.getFoto());
		return salvar(v);
	}

	@Override
	protected Object ler(Cursor c) {
		ProdutoAdicional pa = new ProdutoAdicional();
		pa.setIdProduto(inteiro(c, "ID_PRODUTO"));
		// str turns a NULL column into an empty string, so these three texts are never null.
		pa.setCaracteristicas(str(c, "CARACTERISTICAS"));
		pa.setCuidados(str(c, "CUIDADOS"));
		pa.setObservacoes(str(c, "OBSERVACOES"));
		//sem foto = null (a tela testa)
		pa.setFoto(c.isNull(c.getColumnIndexOrThrow("FOTO")) ? null : str(c, "FOTO"));
		return pa;
	}
}
