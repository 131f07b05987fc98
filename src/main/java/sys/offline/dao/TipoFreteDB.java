/*
 * Saves and reads TipoFrete rows of three columns, listed by DESCRICAO; a row with the same key is
 * replaced on save.
 */
package sys.offline.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import model.business.entrega.TipoFrete;
import sys.offline.dao.db.DatabaseHandler;
import sys.offline.dao.db.SYS_DB;

/**
 * Tipos de frete (tabela TIPO_FRETE).
 */
public class TipoFreteDB extends DatabaseHandler {

	public TipoFreteDB(Context context) {
		super(context, SYS_DB.TIPO_FRETE);
		ordem = "DESCRICAO";
	}

	public boolean gravar(TipoFrete tipoFrete) {
		if (tipoFrete == null)
			return false;
		ContentValues v = new ContentValues();
		v.put("ID", tipoFrete.getId());
		v.put("DESCRICAO", tipoFrete.getDescricao());
		// CODIGO_NF is read back by inteiro in ler, so gravar and ler must change together if its
		// type changes.
		v.put("CODIGO_NF", tipoFrete.getCodigoNF());
		return salvar(v);
	}

	@Override
	protected Object ler(Cursor c) {
		TipoFrete tipoFrete = new TipoFrete();
		tipoFrete.setId(inteiro(c, "ID"));
		tipoFrete.setDescricao(str(c, "DESCRICAO"));
		tipoFrete.setCodigoNF(inteiro(c, "CODIGO_NF"));
		return tipoFrete;
	}
}
