/*
 * Saves and reads TipoPagamento rows with just ID and DESCRICAO, listed by DESCRICAO.
 */
package sys.offline.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import model.business.tipoPagamento.TipoPagamento;
import sys.offline.dao.db.DatabaseHandler;
import sys.offline.dao.db.SYS_DB;

/**
 * Tipos de pagamento (tabela TIPO_PAGTO).
 */
public class TipoPagtoDB extends DatabaseHandler {

	public TipoPagtoDB(Context context) {
		super(context, SYS_DB.TIPO_PAGTO);
		ordem = "DESCRICAO";
	}

	public boolean gravar(TipoPagamento tipoPagto) {
		if (tipoPagto == null)
			return false;
		// Replaces a row with the same ID; unlike RegiaoDB there is no overload that keeps an
		// existing row.
		return salvar(valores(tipoPagto));
	}
	/**
	 * The keys here must match the table's columns and the names ler reads back.
	 */
	private ContentValues valores(TipoPagamento tipoPagto) {
		ContentValues v = new ContentValues();
		v.put("ID", tipoPagto.getId());
		v.put("DESCRICAO", tipoPagto.getDescricao());
		return v;
	}

	@Override
	protected Object ler(Cursor c) {
		TipoPagamento tipoPagto = new TipoPagamento();
		tipoPagto.setId(inteiro(c, "ID"));
		tipoPagto.setDescricao(str(c, "DESCRICAO"));
		return tipoPagto;
	}
}
