/*
 * Persists payment conditions, storing the usage type as the enum ordinal and turning it back into
 * a TipoUsoCondPagto on read. getListaVenda filters rows by the two ordinals that allow use in
 * sales.
 */
package sys.offline.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import model.business.condicaoPagamento.CondicaoPagamento;
import model.business.condicaoPagamento.CondicaoPagamento.TipoUsoCondPagto;
import sys.offline.dao.db.DatabaseHandler;
import sys.offline.dao.db.SYS_DB;

/**
 * Condicoes de pagamento (tabela COND_PAGTO; TIPO_USO = ordinal de TipoUsoCondPagto).
 */
public class CondPagtoDB extends DatabaseHandler {

	public CondPagtoDB(Context context) {
		super(context, SYS_DB.COND_PAGTO);
		ordem = "DESCRICAO";
	}

	public boolean gravar(CondicaoPagamento cond) {
		if (cond == null)
			return false;
		ContentValues v = new ContentValues();
		v.put("ID", cond.getId());
		v.put("DESCRICAO", cond.getDescricao());
		v.put("NR_PARCELAS", cond.getNrParcelas());
		// Stored as a number, so reordering the TipoUsoCondPagto constants would change the
		// meaning of rows already saved.
		v.put("TIPO_USO", cond.getTipoUso().ordinal());
		v.put("PC_ACRESCIMO", cond.getPcAcrescimo());
		return salvar(v);
	}

	/** Condicoes que servem para venda (uso VENDA ou AMBOS). */
	public ArrayList<Object> getListaVenda() {
		// The two placeholders receive the ordinals of VENDA and AMBOS, and the result uses the
		// default description order.
		return lista("TIPO_USO IN (?,?)", ordem, String.valueOf(TipoUsoCondPagto.VENDA.ordinal()),
				String.valueOf(TipoUsoCondPagto.AMBOS.ordinal()));
	}

	@Override
	protected Object ler(Cursor c) {
		CondicaoPagamento cond = new CondicaoPagamento();
		cond.setId(inteiro(c, "ID"));
		cond.setDescricao(str(c, "DESCRICAO"));
		cond.setNrParcelas(inteiro(c, "NR_PARCELAS"));
		int uso = inteiro(c, "TIPO_USO");
		// A stored value outside the enum range, such as -1, is read as AMBOS instead of throwing
		// an index error.
		cond.setTipoUso(uso >= 0 && uso < TipoUsoCondPagto.values().length ? TipoUsoCondPagto.values()[uso] : TipoUsoCondPagto.AMBOS);
		cond.setPcAcrescimo(real(c, "PC_ACRESCIMO"));
		return cond;
	}
}
