package sys.offline.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import model.business.entidade.ViewEntidade;
import sys.offline.dao.db.SYS_DB;

/**
 * Carteira de clientes (ViewEntidade, tabela CLIENTE). Clientes incluidos ou alterados no
 * aparelho ficam com SINCRONIZADO=0 ate voltarem do servidor.
 */
public class ClienteDB extends EntidadeDB {

	public ClienteDB(Context context) {
		super(context, SYS_DB.CLIENTE);
	}

	/**
	 * Inclui (id 0 recebe um codigo local novo) ou atualiza pelo id. Um cliente vindo do servidor
	 * substitui a copia pendente com o mesmo CPF/CNPJ criada no aparelho; pedidos e visitas
	 * passam a apontar para ele.
	 */
	@Override
	public boolean gravar(ViewEntidade cliente) {
		if (cliente == null)
			return false;
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		try {
			if (cliente.getId() <= 0)
				cliente.setId(getInt("SELECT IFNULL(MAX(ID),0)+1 FROM " + tabela));
			String doc = digitos(cliente.getCpfCnpj());
			// Codigo do servidor igual ao de um cliente novo do aparelho (outro documento): o do aparelho muda de codigo.
			if (cliente.getSincronizado() == 1 && getInt("SELECT COUNT(*) FROM " + tabela + " WHERE ID=? AND SINCRONIZADO=0 AND "
					+ sqlDigitos("CPF_CNPJ") + "<>?", String.valueOf(cliente.getId()), doc) > 0) {
				String[] args = {String.valueOf(getInt("SELECT MAX(ID)+1 FROM " + tabela)), String.valueOf(cliente.getId())};
				db.execSQL("UPDATE " + tabela + " SET ID=? WHERE ID=?", args);
				db.execSQL("UPDATE PEDIDO_VENDA SET ID_CLIENTE=? WHERE ID_CLIENTE=?", args);
				db.execSQL("UPDATE AGENDA SET ID_ENTIDADE=? WHERE ID_ENTIDADE=?", args);
			}
			if (cliente.getSincronizado() == 1 && doc.length() > 0) {
				Cursor c = db.query(tabela, new String[]{"ID"}, "SINCRONIZADO=0 AND ID<>? AND " + sqlDigitos("CPF_CNPJ") + "=?",
						new String[]{String.valueOf(cliente.getId()), doc}, null, null, null);
				try {
					while (c.moveToNext()) {
						String[] args = {String.valueOf(cliente.getId()), c.getString(0)};
						db.execSQL("UPDATE PEDIDO_VENDA SET ID_CLIENTE=? WHERE ID_CLIENTE=?", args);
						db.execSQL("UPDATE AGENDA SET ID_ENTIDADE=? WHERE ID_ENTIDADE=?", args);
						db.delete(tabela, "ID=?", new String[]{c.getString(0)});
					}
				} finally {
					c.close();
				}
			}
			boolean ok = salvar(valores(cliente));
			db.setTransactionSuccessful();
			return ok;
		} finally {
			db.endTransaction();
		}
	}

	/** Cliente pelo CPF/CNPJ (formatado ou nao), ou null. */
	public ViewEntidade buscar(String cpfCnpj) {
		return buscarDoc(cpfCnpj);
	}

	/** Clientes criados ou alterados no aparelho, ainda nao enviados. */
	public ArrayList<ViewEntidade> getListaClientesPendentesSincronia() {
		ArrayList<ViewEntidade> lista = new ArrayList<ViewEntidade>();
		for (Object obj : lista("SINCRONIZADO=0", "ID"))
			lista.add((ViewEntidade) obj);
		return lista;
	}
}
