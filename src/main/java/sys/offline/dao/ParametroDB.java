package sys.offline.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import model.business.usuario.Sessao;
import sys.json.JsonUtil;
import sys.offline.dao.db.DatabaseHandler;
import sys.offline.dao.db.SYS_DB;

/**
 * Base das tabelas de parametros: cada linha guarda o objeto recebido do servidor (JSON) pelo id
 * da empresa da sessao.
 */
abstract class ParametroDB extends DatabaseHandler {

	private Class<?> tipo;

	ParametroDB(Context context, SYS_DB tabela, Class<?> tipo) {
		super(context, tabela);
		this.tipo = tipo;
		chave = "ID_EMPRESA";
		ordem = "ID_EMPRESA";
	}

	protected boolean gravarParametro(Object parametro) {
		if (parametro == null)
			return false;
		ContentValues v = new ContentValues();
		v.put("ID_EMPRESA", Sessao.getEmpresa() == null ? 0 : Sessao.getEmpresa().getId());
		v.put("DADOS", JsonUtil.getGson().toJson(parametro));
		return salvar(v);
	}

	@Override
	protected Object ler(Cursor c) {
		return JsonUtil.getGson().fromJson(str(c, "DADOS"), tipo);
	}
}
