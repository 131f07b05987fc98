/*
 * Stores the DAV parameters as JSON, one row per company, through the shared ParametroDB logic.
 */
package sys.offline.dao;

import android.content.Context;

import model.business.parametros.ParamDAV;
import sys.offline.dao.db.SYS_DB;

/**
 * Parametros DAV da empresa (tabela PARAM_DAV); get(idEmpresa).
 */
public class ParamDAVDB extends ParametroDB {

	public ParamDAVDB(Context context) {
		super(context, SYS_DB.PARAM_DAV, ParamDAV.class);
	}

	public boolean gravar(ParamDAV param) {
		return gravarParametro(param);
	}
}
