package sys.offline.dao;

import android.content.ContentValues;
import android.content.Context;

import model.business.entidade.ViewEntidade;
import sys.offline.dao.db.SYS_DB;

/**
 * Funcionarios / vendedores (ViewEntidade, tabela FUNCIONARIO) com o numero de pedido corrente.
 */
public class FuncionarioDB extends EntidadeDB {

	public FuncionarioDB(Context context) {
		super(context, SYS_DB.FUNCIONARIO);
	}

	/** Funcionario pelo CPF (formatado ou nao), ou null. */
	public ViewEntidade buscar(String cpf) {
		return buscarDoc(cpf);
	}

	/** Ultimo numero de pedido usado pelo vendedor. */
	public int getNumeroPedidoAtual(int idFun) {
		return getInt("SELECT NUM_PEDIDO FROM " + tabela + " WHERE ID=?", String.valueOf(idFun));
	}

	public void setNumPedido(int idFun, int num) {
		ContentValues v = new ContentValues();
		v.put("NUM_PEDIDO", num);
		getDb().update(tabela, v, "ID=?", new String[]{String.valueOf(idFun)});
	}
}
