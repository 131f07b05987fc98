/*
 * Synchronizes the device's local database with a remote sales server on a background thread,
 * downloading reference data, customers, products, prices, visits and orders, and uploading
 * records created on the device. onPreExecute raises the global sync flag, opens the
 * table-timestamp store, clears the session log, prepares the progress dialog and starts GPS
 * capture. doInBackground checks the server first, then runs each group enabled by a load flag in
 * a fixed order, reading semicolon-separated CSV from load.jsp or JSON from web-service calls and
 * writing rows through the local DAO classes. Each step catches its own exceptions into the
 * session log and calls clear() to release the shared tabelas, resp and inputStream fields.
 * onPostExecute lowers the flag, saves the log to a file, updates the views and posts a
 * notification; the load flags, views and close option must be set before execute() because
 * doInBackground reads them.
 */
package sys.commerce.view.sync;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonArray;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import model.business.agenda.Agenda;
import model.business.agenda.MotivoContato;
import model.business.agenda.TipoVisita;
import model.business.condicaoPagamento.CondicaoPagamento;
import model.business.empresa.Empresa;
import model.business.entidade.ViewEntidade;
import model.business.entrega.TipoFrete;
import model.business.municipio.Municipio;
import model.business.parametros.Parametros;
import model.business.pedidoVenda.ClassificacaoPedido;
import model.business.pedidoVenda.PedidoVenda;
import model.business.produto.ProdutoAdicional;
import model.business.produto.ViewProduto;
import model.business.regiao.Regiao;
import model.business.regiao.Rota;
import model.business.resposta.Resposta;
import model.business.sistema.Log;
import model.business.sistema.Tabelas;
import model.business.sistema.Terminal;
import model.business.tabelaPreco.ProdutoPreco;
import model.business.tabelaPreco.TabelaPreco;
import model.business.tipoPagamento.TipoPagamento;
import model.business.usuario.Sessao;
import model.business.usuario.UsuarioEmpresa;

import sys.Dispositivo;
import sys.gps.GPSFacade;
import sys.json.JsonUtil;
import sys.offline.dao.AgendaDB;
import sys.offline.dao.ClassificacaoPedidoDB;
import sys.offline.dao.ClienteDB;
import sys.offline.dao.CondPagtoDB;
import sys.offline.dao.EmpresaDB;
import sys.offline.dao.FuncionarioDB;
import sys.offline.dao.MotivoContatoDB;
import sys.offline.dao.MunicipioDB;
import sys.offline.dao.ParamDAVDB;
import sys.offline.dao.ParamFinanceiroDB;
import sys.offline.dao.ParamGeralDB;
import sys.offline.dao.PedidoVendaDB;
import sys.offline.dao.ProdutoAdicionalDB;
import sys.offline.dao.ProdutoDB;
import sys.offline.dao.ProdutoPrecoDB;
import sys.offline.dao.RegiaoDB;
import sys.offline.dao.RotaDB;
import sys.offline.dao.TabelaPrecoDB;
import sys.offline.dao.TabelasDB;
import sys.offline.dao.TipoFreteDB;
import sys.offline.dao.TipoPagtoDB;
import sys.offline.dao.TipoVisitaDB;
import sys.offline.dao.TransportadoraDB;
import sys.offline.dao.UsuarioDB;
import sys.offline.dao.db.DatabaseHandler;
import sys.offline.dao.db.SYS_DB;
import sys.util.Const;
import sys.util.Funcoes;
import sys.util.G;
import sys.util.ProgressDialogCustom;
import sys.util.Tipo;
import sys.util.UtilIP;
import sys.util.csv.CsvReader;
import sys.util.net.WorldWideWeb;

/**
 * Background task whose progress values are status strings and whose result is 1 when the server
 * answered the connection check and 0 when it did not; failures inside individual sync steps never
 * change that result, they only add entries to the session log.
 */
public class Processo extends AsyncTask<Integer, String, Integer> {

	/**
	 * When true, onPostExecute casts the context to Activity and finishes it, so the task must
	 * then be built with an Activity as its context.
	 */
	private boolean closeActivityOnPostExecute = false;  
	/**
	 * Honoured only inside the loadEmpresa block, where it makes zerarTabelas() wipe every local
	 * table before the company data is downloaded again.
	 */
	private boolean defaultInitConfig          = false;  
	/**
	 * Full-load switch: when true, each incremental step uses a fresh Tabelas instead of the
	 * stored one, so no last-sync timestamp is sent, and the price tables and their items are
	 * deleted locally before they are downloaded.
	 */
	private boolean carga            		   = false;	
	/**
	 * Row counter shared by every step; each step resets it to zero before its loop and uses it
	 * only to build the "Registro(s): n" progress text.
	 */
	private int currentRow =0;
	/**
	 * Encapsulador de tabelas.  
	 */  
	private Tabelas tabelas = null;

	/**
	 * Representa a classe de acesso ../offline/dao/TabelasDB.java  
	 */  
	private TabelasDB tabelasDB = null;  

	/**
	 * Each load flag enables one block of doInBackground. Most blocks read the employee id through
	 * Sessao.getUsuarioEmpresa(), which the loadEmpresa block fills, so running them without
	 * loadEmpresa depends on the session already holding that user from an earlier run.
	 */
	private boolean loadEmpresa           = false;
	private boolean loadClientes          = false;
	private boolean loadTransportadoras   = false;
	private boolean loadProdutos          = false; 
	private boolean loadProdAdicional     = false;
	private boolean loadAgenda            = false;
	private boolean loadPedidos           = false;
	private boolean loadFinanceiros 	  = false;
	private boolean loadRegioes 		  = false;
	private boolean loadPedidosAntigos    = false;

	//leitura de dados
	private ProgressDialogCustom progress = null;
	/**
	 * Used to open every DAO, to build the progress dialog and, when closeActivityOnPostExecute is
	 * set, cast to Activity and finished.
	 */
	private Context context               = null;
	/**
	 * Response of the latest web-service call; validaResposta checks it and index 1 holds the body
	 * that Gson parses. Shared by all steps and nulled by clear().
	 */
	private String[] resp 				  = null;
	/**
	 * Stream of the CSV file being read; every step overwrites it, and clear() or the price-item
	 * loop closes it.
	 */
	private InputStream inputStream       = null;
	/**
	 * Optional inline progress bar; when it or tvMsg is set, the dialog is created but never shown
	 * and these views display progress instead.
	 */
	private ProgressBar pbProgresso 	  = null;
	private TextView tvMsg				  = null;

	/**
	 * Only stores the context; the flags and views are configured through the setters before
	 * execute() is called.
	 */
	public Processo(Context context) {
		this.context = context;
	}	

	public void setPbProgresso(ProgressBar pbProgresso) {
		this.pbProgresso = pbProgresso;
	}

	public void setTvMsg(TextView tvMsg) {
		this.tvMsg = tvMsg;
	}

	/**
	 * Choose before execute(); each incremental step reads this flag when it starts, to decide
	 * between a full download and a download since the stored timestamp.
	 */
	public void setCarga(boolean carga) {
		this.carga = carga;
	}	

	public boolean isCarga() {
		return carga;
	}

	public boolean isLoadClientes() {
		return loadClientes;
	}

	public boolean isLoadAgenda() {
		return loadAgenda;
	}

	public boolean isLoadEmpresa() {
		return loadEmpresa;
	}

	public boolean isLoadFinanceiros() {
		return loadFinanceiros;
	}

	public boolean isLoadPedidos() {
		return loadPedidos;
	}

	public boolean isLoadPedidosAntigos() {
		return loadPedidosAntigos;
	}

	public boolean isLoadProdutos() {
		return loadProdutos;
	}

	public boolean isLoadProdAdicional() {
		return loadProdAdicional;
	}

	public boolean isDefaultInitConfig() {
		return defaultInitConfig;
	}

	public boolean isLoadRegioes() {
		return loadRegioes;
	}

	public boolean isLoadTransportadoras() {
		return loadTransportadoras;
	}

	/**
	 * Set only when the context is an Activity, because onPostExecute casts it to Activity to
	 * finish it.
	 */
	public void setCloseActivityOnPostExecute(boolean closeActivityOnPostExecute) {
		this.closeActivityOnPostExecute = closeActivityOnPostExecute;
	}

	public void setLoadAgenda(boolean loadAgenda) {
		this.loadAgenda = loadAgenda;
	}

	public void setLoadProdAdicional(boolean loadProdAdicional) {
		this.loadProdAdicional = loadProdAdicional;
	}

	public void setLoadClientes(boolean loadClientes) {
		this.loadClientes = loadClientes;
	}

	public void setLoadEmpresa(boolean loadEmpresa) {
		this.loadEmpresa = loadEmpresa;
	}	

	public void setLoadPedidosAntigos(boolean loadPedidosAntigos) {
		this.loadPedidosAntigos = loadPedidosAntigos;
	}	

	public void setLoadFinanceiros(boolean loadFinanceiros) {
		this.loadFinanceiros = loadFinanceiros;
	}

	public void setLoadPedidos(boolean loadPedidos) {
		this.loadPedidos = loadPedidos;
	}

	public void setLoadProdutos(boolean loadProdutos) {
		this.loadProdutos = loadProdutos;
	}

	public void setLoadRegioes(boolean loadRegioes) {
		this.loadRegioes = loadRegioes;
	}

	public void setLoadTransportadoras(boolean loadTransportadoras) {
		this.loadTransportadoras = loadTransportadoras;
	}

	@Override  
	protected void onPreExecute() {	

		// Raised before any database work and lowered only in onPostExecute, so it stays set for
		// the whole run, including runs that end with no connection.
		Dispositivo._FLAG_SYNC = true;	/*controla o acesso ao DB*/		
		// Created here on the UI thread so that doInBackground, zerarTabelas and every step share
		// one instance for reading and writing per-table timestamps.
		tabelasDB = new TabelasDB(context);			

		//limpando todos os registros anteriores
		Sessao.getLog().clear();

		// Builds the dialog before doInBackground starts publishing, since onProgressUpdate
		// ignores every update while progress is null.
		setProgress();

		//se possivel verifica a questao do gps
		GPSFacade.getInstance(context);
		if (GPSFacade.gps.isGPSEnable() && !GPSFacade.gps.isCapturingGPSStarted())
			GPSFacade.gps.startCaptureLocation();

	}

	/**
	 * Dismisses any earlier dialog first, so calling this more than once never leaves two dialogs
	 * stacked on screen. The new dialog cannot be cancelled by the back key or an outside touch,
	 * which keeps the sync running to the end.
	 */
	public void setProgress() {
		if(progress != null){
			progress.dismiss();
			progress = null;
		}

		/*Cria o gerenciador de progresso*/				
		progress = new ProgressDialogCustom(context);
		progress.setMessage("Aguarde!\nIniciando sincronia...");
		progress.setCancelable(false); 
		progress.setCanceledOnTouchOutside(false);
		progress.setTitle("Sincronização");
		// The dialog is shown only when neither inline view was given; when one was, it still
		// exists so that onProgressUpdate passes its null check and updates the inline views.
		if(pbProgresso == null && tvMsg == null)
			progress.show();
	}

	/**
	 * Returns 0 as soon as the server check fails; otherwise it runs each enabled group in this
	 * order: company, finance, regions, customers, carriers, products and prices, orders, extra
	 * product data, agenda, old orders, then the GPS position, and returns 1.
	 */
	@Override  
	protected Integer doInBackground(Integer... params) {			

		synchronized (params) {	 		

			publishProgress("Conectando com o servidor WebSync");						

			publishProgress("Validando acesso ao servidor de dados...");
			// Tries the primary and secondary server with the session port; the boolean result
			// decides whether any sync work is attempted at all.
			boolean conectado = JsonUtil.setServer(context, Sessao.getServidor(),Sessao.getServidorSec() , Sessao.getPorta());
			// On failure the message is both shown and logged, and control falls through to the
			// final else, which returns 0.
			if (!conectado){
				publishProgress("Sem comunicação com o servidor de dados!");
				Sessao.getLog().add(new Log("Estabelencendo comunicação ao servidor: " + Sessao.getServidor() + "\nSem comunicação com o servidor de dados!\n" +
						"Valide as configurações de Rede..." ));
			}

			publishProgress("Conectando ao servidor WebSync");
			if(conectado){
				if(loadEmpresa){
					// Wiping must happen before the company is written, otherwise zerarTabelas()
					// would delete the data this block is about to save.
					if(defaultInitConfig){
						publishProgress("Reiniciando configurações de Sistema...");
						zerarTabelas();
					}

					publishProgress("Atualizando informações da empresa.");
					try {  		          
						// Looks up the company by the CNPJ kept in the session; the JSON body in
						// resp[1] is mapped straight to Empresa.
						resp = JsonUtil.executeGET(JsonUtil.getUrlWSDL() + String.format("empresa/buscarCNPJ?value=%s", Sessao.getCnpjEmpresa()));
						if (JsonUtil.validaResposta(resp)){
							Empresa empresa = JsonUtil.getGson().fromJson(resp[1], Empresa.class);
							EmpresaDB empresaDB = new EmpresaDB(context);
							try{								
								// The old company is deleted before the null check, so a
								// successful response whose body maps to null leaves no company
								// stored locally.
								empresaDB.deletarTodos(); /*Apaga a antiga*/
								if(empresa != null){
									//grava o municipio
									MunicipioDB municipioDB = new MunicipioDB(context);
									// The company's municipality is stored in its own table before
									// the company record, which stores the company's link to it.
									municipioDB.gravar(empresa.getMunicipio());
									municipioDB.close();

									empresaDB.gravar(empresa);

									//atualizacao das tabelas
									tabelasDB.gravar(new Tabelas(SYS_DB.EMPRESA.toString(), Funcoes.getCurrentTimestamp()));

									//log`s de transacao
									addLog("Empresa: OK!");

									//joga os dados para sessao
									Sessao.setEmpresa(empresa);
								}
							}finally{
								empresaDB.close();
							}
						}  					
					}catch(Exception ex){
						Sessao.getLog().add(new Log("Sync:Empresa >> Erro: " + ex.getMessage()));
					}finally{
						clear();
					} 					

					/*parametros gerais da empresa*/									
					publishProgress("Atualizando parametros de sistema.");
					try {  		          					
						// Relies on the company placed in the session by the step above or by an
						// earlier run; if none is there, the exception is caught below and logged
						// and the following steps still run.
						resp = JsonUtil.executeGET(JsonUtil.getUrlWSDL() + String.format("parametros/buscar?idEmpresa=%s", Sessao.getEmpresa().getId()));
						if (JsonUtil.validaResposta(resp)){
							Parametros parametros = JsonUtil.getGson().fromJson(resp[1], Parametros.class);
							if(parametros != null){
								// General, financial and DAV parameter groups are each saved
								// through their own DAO and get their own timestamp, so the
								// session sees all three only after all three are stored.
								ParamGeralDB paramGeralDB = new ParamGeralDB(context);
								paramGeralDB.gravar(parametros.getParamGeral());
								paramGeralDB.close();
								tabelasDB.gravar(new Tabelas(SYS_DB.PARAM_GERAL.toString(), Funcoes.getCurrentTimestamp()));

								ParamFinanceiroDB paramFinanceiroDB = new ParamFinanceiroDB(context);
								paramFinanceiroDB.gravar(parametros.getParamFinanceiro());
								paramFinanceiroDB.close();
								tabelasDB.gravar(new Tabelas(SYS_DB.PARAM_FINANCEIRO.toString(), Funcoes.getCurrentTimestamp()));

								ParamDAVDB paramDAVDB = new ParamDAVDB(context);
								paramDAVDB.gravar(parametros.getParamDAV());
								paramDAVDB.close();
								tabelasDB.gravar(new Tabelas(SYS_DB.PARAM_DAV.toString(), Funcoes.getCurrentTimestamp()));

								//gravando em sessao
								Sessao.setParametros(parametros);

								addLog("Parametros Empresariais: OK!");
							}
						}  					
					}catch(Exception ex){
						Sessao.getLog().add(new Log("Sync:Parametros >> Erro: " + ex.getMessage()));
					} finally {
						clear();
					}			

					/*Usuario e Funcionario*/ 				
					publishProgress("Atualizando informações do usuário & dados de funcionário..");			
					try {
						// The label lets the null check below leave the employee part with break
						// while still going on to the user lookup after the block.
						sincFuncionario: {
							resp = JsonUtil.executeGET(JsonUtil.getUrlWSDL() + String.format("entidade/buscarDOC?value=%s", Sessao.getCpfUsuario()));
							if (JsonUtil.validaResposta(resp)){
								ViewEntidade funcionario = JsonUtil.getGson().fromJson(resp[1], ViewEntidade.class);
								// Without an employee, no municipality, region, order number or
								// employee timestamp is written, but the user record is still
								// fetched.
								if(funcionario == null) //se nao encontrou o funcionario desconsidera os dados do funcionario
									break sincFuncionario;
								
									//municipio do funcionario
									MunicipioDB municipioDB = new MunicipioDB(context);
									try {
										municipioDB.gravar(funcionario.getMunicipio());
									} finally {
										municipioDB.close();
									}
									
									//regiao do funcionario
									RegiaoDB regiaoDB = new RegiaoDB(context);
									try {
										regiaoDB.gravar(funcionario.getRegiao());
									} finally {
										regiaoDB.close();
									}									

									//mantem o numero de pedido em sessao
									if(Sessao.getVendedorLogada() != null && 
										Sessao.getVendedorLogada().getId() == funcionario.getId()){
										
										funcionario.setNumPedido(Sessao.getVendedorLogada().getNumPedido());
									}

									FuncionarioDB funcionarioDB = new FuncionarioDB(context);									
									try{
										funcionarioDB.gravar(funcionario);		
										// Asks the server for the current order number of the
										// employee's order series, after the employee has been
										// stored locally.
										resp = JsonUtil.executeGET(JsonUtil.getUrlWSDL() + "pedidoVenda/getNum?serie=" + funcionario.getSeriePedido());
										if (JsonUtil.validaResposta(resp)){
											int numPedido = Funcoes.strToInt(resp[1]);
											//se o numero do pedido recebido for diferente do numero local
											//desconsidera qualquer construcao de pedido local
											int num = funcionarioDB.getNumeroPedidoAtual(funcionario.getId());
											// The server number wins when the two differ; for
											// example, a local counter of 41 and a server number
											// of 45 set the stored counter, and the session's
											// counter if it is the same employee, to 45.
											if(num != numPedido){
												funcionarioDB.setNumPedido(funcionario.getId(), numPedido);												
												//se for o mesmo pedido sendo utilizado em sessao, entao altera em sessao
												if(Sessao.getVendedorLogada() != null && 
														Sessao.getVendedorLogada().getId() == funcionario.getId()){										
													 Sessao.getVendedorLogada().setNumPedido(numPedido);
												}
											}
										}										
									}finally{
										funcionarioDB.close();
									}
									Sessao.setFuncionario(funcionario);
									tabelasDB.gravar(new Tabelas(SYS_DB.FUNCIONARIO.toString(), Funcoes.getCurrentTimestamp()));
									addLog("Vendedor / Representante: OK!");								
							}
						}

						// Runs whether or not an employee was found, using the same CPF, and
						// attaches the company from the session to the user before saving it in
						// the session.
						resp = JsonUtil.executeGET(JsonUtil.getUrlWSDL() + String.format("usuarioEmpresa/buscarDOC?value=%s", Sessao.getCpfUsuario()));
						if (JsonUtil.validaResposta(resp)){
							UsuarioEmpresa usuarioEmpresa = JsonUtil.getGson().fromJson(resp[1], UsuarioEmpresa.class);

							if(usuarioEmpresa != null){
								UsuarioDB usuarioDB = new UsuarioDB(context);
								usuarioDB.gravar(usuarioEmpresa.getUsuario());
								usuarioDB.close();
								usuarioEmpresa.setEmpresa(Sessao.getEmpresa());
								Sessao.setUsuarioEmpresa(usuarioEmpresa);
								tabelasDB.gravar(new Tabelas(SYS_DB.USUARIO.toString(), Funcoes.getCurrentTimestamp()));
								addLog("Dados de Usuário: OK!");
							}
						}

					} catch (Exception ex) {
						Sessao.getLog().add(new Log("Sync:Usuario >> Erro: " + ex.getMessage()));
					}finally {
						clear();
					}

					publishProgress("Atualizando informações do terminal.");
					/*referente ao terminal local*/
					try {
						// Describes this device to the server with id 0 and start and end access
						// times both set to the current time, together with the terminal id and
						// user from the session.
						Terminal terminal = new Terminal();
						terminal.setId(0);
						terminal.setTerminal(Sessao.getIdTerminal());
						terminal.setIp(UtilIP.getLocalIpAddress(false));
						terminal.setHrAcessoIni(Funcoes.getCurrentTimestamp());
						terminal.setHrAcessoFim(Funcoes.getCurrentTimestamp());
						terminal.setSo("ANDROID");
						terminal.setNomeTerminal("MOBILE-ANDROID");
						terminal.setServidor(0);
						terminal.setUsuarioSo("SysCommerce");
						terminal.setSituacao(1);
						terminal.setUsuarioSistema(Sessao.getUsuarioLogado());

						// Only a valid reply produces the success log entry; an invalid reply adds
						// nothing to the log.
						resp = JsonUtil.executePOST(JsonUtil.getUrlWSDL() + "terminal/registrar", terminal);  
						if (JsonUtil.validaResposta(resp))
							addLog("Terminal: OK!");

					}catch(Exception ex){
						Sessao.getLog().add(new Log("Sync:Terminal >> Erro: " + ex.getMessage()));
					}finally {
						clear();
					}

				}/*fechamento da sincronia dos dados iniciais da empresa*/
				
				
				if(loadFinanceiros){					
					/*tipos de pagamento*/ 					
					sincTipoPagto: {
						try {    				
							publishProgress("Sincronizando tabela: Tipo de Pagto.");

							//pegando a ultima data de atualizacao (caso nao seja solicitada a carga completa)
							tabelas = (carga) ? new Tabelas() : ((Tabelas) tabelasDB.get(SYS_DB.TIPO_PAGTO.toString()));

							// load.jsp returns the table as text, filtered on the server by the
							// atualizacao parameter; this step sends no company or employee
							// filter.
							inputStream = WorldWideWeb.obterConteudoArquivo(JsonUtil.getUrlServer() + "load.jsp?tabela=TTIPO_PAGAMENTO" + "&atualizacao=" + tabelas.getStrAtualizacao());
							// Records are split on ';' and decoded with the application's default
							// charset; the fields are read by position below, and the header names
							// only label those positions.
							CsvReader reader = new CsvReader(inputStream, ';', Const.DEFAULT_CHARSET);

							//definicao dos cabecalhos
							String[] cols = {"ID", "DESCRICAO"}; 
							reader.setHeaders(cols);

							currentRow = 0;
							TipoPagamento value;
							TipoPagtoDB db = new TipoPagtoDB(context);
							try {
								// Blank lines are skipped and not counted, so the progress count
								// equals the number of records written.
								while (reader.readRecord()){

									if (!reader.getRawRecord().trim().equals("")) {

										value = new TipoPagamento();

										value.setId(Funcoes.strToInt(reader.get(0)));
										value.setDescricao(reader.get(1));

										db.gravar(value);
										currentRow ++;
										publishProgress("Sincronizando tabela de Tipos de Pagamento" + "\nRegistro(s): " + currentRow);
									} /*if*/
								} /*while*/
							}finally{
								db.close();
							}

							// Reached only when every row was read and saved; an exception jumps
							// to the catch, leaving the old timestamp so the next run asks for the
							// same rows again.
							tabelasDB.gravar(new Tabelas(SYS_DB.TIPO_PAGTO.toString(), Funcoes.getCurrentTimestamp()));
							addLog("Tipos de Pagamento: OK!");    									    								
						}catch(Exception ex){
							Sessao.getLog().add(new Log("Sync:TipoPagto >> Erro: " + ex.getMessage()));
						}finally{
							clear();
						}
					}/*end tipo_pagto*/


					/*condicoes de pagamento*/ 					
					sincCondPagto: {
						try {    				
							publishProgress("Sincronizando tabela: Condição de Pagto.");

							//pegando a ultima data de atualizacao (caso nao seja solicitada a carga completa)
							tabelas = (carga) ? new Tabelas() : ((Tabelas) tabelasDB.get(SYS_DB.COND_PAGTO.toString()));

							inputStream = WorldWideWeb.obterConteudoArquivo(JsonUtil.getUrlServer() + "load.jsp?tabela=TCONDICAO_PGTO" + "&atualizacao=" + tabelas.getStrAtualizacao());
							CsvReader reader = new CsvReader(inputStream, ';', Const.DEFAULT_CHARSET);

							//definicao dos cabecalhos
							String[] cols = {"ID", "DESCRICAO", "NR_PARCALAS", "TIPO_USO"}; 
							reader.setHeaders(cols);

							currentRow = 0;
							CondicaoPagamento value;
							CondPagtoDB db = new CondPagtoDB(context);
							try {
								while (reader.readRecord()){

									if (!reader.getRawRecord().trim().equals("")) {

										value = new CondicaoPagamento();

										value.setId(Funcoes.strToInt(reader.get(0)));
										value.setDescricao(reader.get(1));
										value.setNrParcelas(Funcoes.strToInt(reader.get(2)));
										// Column 3 is used as an ordinal into TipoUsoCondPagto, so
										// "1" selects values()[1]; a number outside the enum's
										// range throws, which ends this step in the catch without
										// updating its timestamp.
										value.setTipoUso(CondicaoPagamento.TipoUsoCondPagto.values()[Funcoes.strToInt(reader.get(3))]);


										db.gravar(value);
										currentRow ++;
										publishProgress("Sincronizando tabela de Condições de Pagamento" + "\nRegistro(s): " + currentRow);
									} /*if*/
								} /*while*/
							}finally{
								db.close();
							}

							tabelasDB.gravar(new Tabelas(SYS_DB.COND_PAGTO.toString(), Funcoes.getCurrentTimestamp()));
							addLog("Codições de Pagamento: OK!");    									    								
						}catch(Exception ex){
							Sessao.getLog().add(new Log("Sync:CondPagto >> Erro: " + ex.getMessage()));
						}finally{
							clear();
						}
					}/*end cond_pagto*/
				}

				// Regions, routes and municipalities are each filtered on the server by the
				// logged-in employee's id, so each device receives only its own territory.
				if(loadRegioes){
					/*regioes*/ 					
					sincRegiao: {
						try {				    				
							publishProgress("Sincronizando tabela: Regiões");

							//pegando a ultima data de atualizacao (caso nao seja solicitada a carga completa)
							tabelas = (carga) ? new Tabelas() : (Tabelas) tabelasDB.get(SYS_DB.REGIAO.toString());

							// The employee id comes from the user stored in the session by the
							// company step or by an earlier run.
							inputStream = WorldWideWeb.obterConteudoArquivo(JsonUtil.getUrlServer() 
									+ "load.jsp?tabela=TREGIAO" 
									+ "&atualizacao=" + tabelas.getStrAtualizacao()								
									+ "&idFun=" + Sessao.getUsuarioEmpresa().getUsuario().getFuncionario().getId());

							CsvReader reader = new CsvReader(inputStream, ';', Const.DEFAULT_CHARSET);

							//definicao dos cabecalhos
							String[] cols = {"ID", "DESCRICAO"}; 
							reader.setHeaders(cols);

							RegiaoDB db = new RegiaoDB(context);
							try {
								currentRow = 0;
								Regiao value;
								while (reader.readRecord()){

									if (!reader.getRawRecord().trim().equals("")) {

										value = new Regiao();
										value.setId(Funcoes.strToInt(reader.get(0)));
										value.setDescricao(reader.get(1));

										db.gravar(value);
										currentRow ++;
										publishProgress("Sincronizando tabela de Regiões" + "\nRegistro(s): " + currentRow);
									} /*if*/
								} /*while*/
							}finally{
								db.close();
							}

							tabelasDB.gravar(new Tabelas(SYS_DB.REGIAO.toString(), Funcoes.getCurrentTimestamp()));
							addLog("Regiões: OK!");  

						}catch(Exception ex){
							Sessao.getLog().add(new Log("Sync:Regiao >> Erro: " + ex.getMessage()));
						}finally{
							clear();
						}
					}/*end regioes*/				


					/*rotas*/ 					
					sincRota: {
						try {					    				
							publishProgress("Sincronizando tabela: Rotas");

							//pegando a ultima data de atualizacao (caso nao seja solicitada a carga completa)
							tabelas = (carga) ? new Tabelas() : (Tabelas) tabelasDB.get(SYS_DB.ROTA.toString());

							inputStream = WorldWideWeb.obterConteudoArquivo(JsonUtil.getUrlServer() 
									+ "load.jsp?tabela=TROTA" 
									+ "&atualizacao=" + tabelas.getStrAtualizacao()    
									+ "&idFun=" + Sessao.getUsuarioEmpresa().getUsuario().getFuncionario().getId());
							CsvReader reader = new CsvReader(inputStream, ';', Const.DEFAULT_CHARSET);

							//definicao dos cabecalhos
							String[] cols = {"ID", "DESCRICAO"}; 
							reader.setHeaders(cols);

							RotaDB db = new RotaDB(context);
							try {
								currentRow = 0;
								Rota value;
								while (reader.readRecord()){

									if (!reader.getRawRecord().trim().equals("")) {

										value = new Rota();
										value.setId(Funcoes.strToInt(reader.get(0)));
										value.setDescricao(reader.get(1));

										db.gravar(value);
										currentRow ++;
										publishProgress("Sincronizando tabela de Rotas" + "\nRegistro(s): " + currentRow);
									} /*if*/
								} /*while*/
							}finally{
								db.close();
							}

							tabelasDB.gravar(new Tabelas(SYS_DB.ROTA.toString(), Funcoes.getCurrentTimestamp()));
							addLog("Rotas: OK!");  

						}catch(Exception ex){
							Sessao.getLog().add(new Log("Sync:Rotas >> Erro: " + ex.getMessage()));
						}finally{
							clear();
						}
					}/*end rotas*/				


					/*municipios*/ 					
					publishProgress("Sincronizando tabela: Municípios");
					// Same download pattern as regions, with four columns; the municipality's IBGE
					// code is parsed as an integer.
					sincMunicipio: { 					
						try {
							//pegando a ultima data de atualizacao (caso nao seja solicitada a carga completa)
							tabelas = (carga) ? new Tabelas() : (Tabelas) tabelasDB.get(SYS_DB.MUNICIPIO.toString());

							inputStream = WorldWideWeb.obterConteudoArquivo(JsonUtil.getUrlServer() 
									+ "load.jsp?tabela=TCIDADES" 
									+ "&atualizacao=" + tabelas.getStrAtualizacao()
									+ "&idFun=" + Sessao.getUsuarioEmpresa().getUsuario().getFuncionario().getId());

							CsvReader reader = new CsvReader(inputStream, ';', Const.DEFAULT_CHARSET);

							//definicao dos cabecalhos
							String[] cols = {"ID", "CIDADE", "UF", "COD_IBGE"}; 
							reader.setHeaders(cols);

							currentRow = 0;
							Municipio mun;
							MunicipioDB db = new MunicipioDB(context);
							try {
								while (reader.readRecord()){
									if (!reader.getRawRecord().trim().equals("")) {

										mun = new Municipio();
										mun.setId(Funcoes.strToInt(reader.get(0)));
										mun.setNome(reader.get(1));
										mun.setUf(reader.get(2));
										mun.setCodIBGE(Funcoes.strToInt(reader.get(3)));

										db.gravar(mun);
										currentRow ++;
										publishProgress("Sincronizando tabela de Municípios" + "\nRegistro(s): " + currentRow);									
									} /*if*/
								} /*while*/
							}finally{
								db.close();
							}

							tabelasDB.gravar(new Tabelas(SYS_DB.MUNICIPIO.toString(), Funcoes.getCurrentTimestamp()));
							addLog("Municípios: OK!");   

						}catch(Exception ex){
							Sessao.getLog().add(new Log("Sync:Municipios >> Erro: " + ex.getMessage()));
						}finally{
							clear();
						}
					} /*end sincMunicipio*/
				}
				
				// Downloads the employee's customers, stores the region, municipality and route
				// each customer refers to, then uploads customers still pending on the device.
				if(loadClientes){
					/*view_entidades*/ 					
					sincCliente: {
						publishProgress("Sincronizando tabela: Carteira de Clientes");

						// All four DAOs are opened before the try so the single finally block
						// closes every one of them, whether the download, the upload or neither
						// fails.
						MunicipioDB municipioDB = new MunicipioDB(context);
						RegiaoDB regiaoDB = new RegiaoDB(context);
						RotaDB rotaDB = new RotaDB(context);
						ClienteDB clienteDB = new ClienteDB(context);

						try {
							//pegando a ultima data de atualizacao (caso nao seja solicitada a carga completa)
							tabelas = (carga) ? new Tabelas() : (Tabelas) tabelasDB.get(SYS_DB.CLIENTE.toString());

							inputStream = WorldWideWeb.obterConteudoArquivo(JsonUtil.getUrlServer() 
									+ "load.jsp?tabela=VIEW_ENTIDADES" 
									+ "&tipoEnt=" + "CLIENTE"    
									+ "&atualizacao=" + tabelas.getStrAtualizacao()
									+ "&idFun=" + Sessao.getUsuarioEmpresa().getUsuario().getFuncionario().getId());

							CsvReader reader = new CsvReader(inputStream, ';', Const.DEFAULT_CHARSET);

							//definicao dos cabecalhos
							String[] cols = {"ID", "DATACADASTRO", "NOME_RAZAO", "NOME_FANTASIA", 
									"CNPJ_CPF",	"IE_RG", "SITUACAO", "HOME_PAGE",  //0:ID, 4:CNPJ_CPF 7:HOME_PAGE
									"ID_REGIAO", "DESC_REGIAO", "COD_IBGE", "ID_CIDADE", //8:ID_REGIAO, 9:DESC_REGIAO, 10:COD_IBGE
									"CIDADE", "UF", "FONE", "FAX",  //11:ID_CIDADE, 12:CIDADE, 13:UF, 14:FONE,15:FAX
									"CELULAR", "EMAIL", "ENDERECO", "NUMERO", //16:CELULAR, 17:EMAIL, 18:ENDERECO, 19:NUMERO
									"BAIRRO", "COMPLEMENTO", "LOCAL_ZONA_RESTRITA", "LOCAL_DIFICIL_ACESSO", //20:BAIRRO, 21:COMPLEMENTO, 22:LOCAL_ZONA_RESTRITA,23:LOCAL_DIFICIL_ACESSO
									"CEP", "ID_TIPO_PAGAMENTO", "ID_CONDICAO_PGTO", "ID_TABELA_PRECO",  //24: CEP, 25:ID_TIPO_PAGAMENTO, 26:ID_CONDICAO_PGTO, 27:ID_TABELA_PRECO
									"OBS", "ID_ROTA", "DESC_ROTA"}; /*28:OBS*/
							reader.setHeaders(cols);			



							currentRow = 0;
							ViewEntidade cliente;
							while (reader.readRecord()){
								if (!reader.getRawRecord().trim().equals("")) {

									cliente = new ViewEntidade();

									cliente.setId(Funcoes.strToInt(reader.get(0)));
									cliente.setDtCad(Funcoes.strToTimeStamp(reader.get(1)));
									// The update time is the moment of this download, not a value
									// from the file.
									cliente.setDtAtualizacao(Funcoes.getCurrentTimestamp());
									cliente.setNomeRazao(reader.get(2));
									cliente.setNomeFant(reader.get(3));
									cliente.setCpfCnpj(reader.get(4));
									cliente.setRgIe(reader.get(5));
									cliente.setSituacao(Funcoes.strToInt(reader.get(6)));
									cliente.setHomePage(reader.get(7));

									//regiao
									Regiao regiao = new Regiao(Funcoes.strToInt(reader.get(8)), reader.get(9));
									cliente.setRegiao(regiao); 															

									//municipio
									Municipio municipio = new Municipio(Funcoes.strToInt(reader.get(11)), reader.get(12), reader.get(13), Funcoes.strToInt(reader.get(10)));
									cliente.setMunicipio(municipio);  	
									
									cliente.setTelefone(reader.get(14));
									cliente.setFax(reader.get(15));
									cliente.setCelular(reader.get(16));	
									cliente.setEmail(reader.get(17));
									cliente.setEndereco(reader.get(18));
									cliente.setNumero(reader.get(19));
									cliente.setBairro(reader.get(20));
									cliente.setComplemento(reader.get(21));
									cliente.setLocalZonaRestrita(Funcoes.strToInt(reader.get(22)));
									cliente.setLocalDificilAcesso(Funcoes.strToInt(reader.get(23)));
									cliente.setCep(reader.get(24));
									cliente.setIdTipoPagto(Funcoes.strToInt(reader.get(25)));
									cliente.setIdCondPagto(Funcoes.strToInt(reader.get(26)));
									cliente.setIdTabPreco(Funcoes.strToInt(reader.get(27)));
									cliente.setObs(reader.get(28));

									//rota
									Rota rota = new Rota(Funcoes.strToInt(reader.get(29)),reader.get(30));									 
									cliente.setRota(rota);

									cliente.setEhCliente(1);
									cliente.setSincronizado(1);

									// Linked records are stored only when their id is positive, so
									// a customer without a region, municipality or route does not
									// create an empty row in those tables.
									if(regiao.getId()>0)	
										regiaoDB.gravar(regiao, false, false);

									if(municipio.getId()>0)
										municipioDB.gravar(municipio, false, false);

									if(rota.getId()>0)
										rotaDB.gravar(rota, false, false);										

									clienteDB.gravar(cliente);

									currentRow++;
									publishProgress("Sincronizando tabela de Clientes" + "\nRegistro(s): " + currentRow);
								} /*if*/
							} /*while*/

							// The customer timestamp is written before the upload starts, so a
							// failure while sending pending customers does not undo the download's
							// timestamp.
							tabelasDB.gravar(new Tabelas(SYS_DB.CLIENTE.toString(), Funcoes.getCurrentTimestamp()));
							addLog("Clientes: OK!");

							/*envio dos registros em aberto (se houver)*/
							//pegar lista de pendencias
							publishProgress("Enviando Clientes (Novos).");
							// Each pending customer is posted on its own; the reply is checked but
							// ignored, and any exception stops the rest of the list and goes to
							// the catch.
							ArrayList<ViewEntidade> lista = clienteDB.getListaClientesPendentesSincronia();

							//enviando para o servidor, desconsiderando erros
							currentRow = 0;
							for (ViewEntidade value : lista) {
								resp = JsonUtil.executePOST(JsonUtil.getUrlWSDL() +	"entidade/gravarViewEntidade", value);  
								//sem validacoes aqui								
								JsonUtil.validaResposta(resp);	

								currentRow ++;
								publishProgress("Enviando Clientes..." + "\nRegistro(s): " + currentRow);

							}//end loop												

						}catch(Exception ex){
							Sessao.getLog().add(new Log("Sync:Clientes >> Erro: " + ex.getMessage()));
						}finally{
							clienteDB.close();
							municipioDB.close();
							rotaDB.close();
							regiaoDB.close();
							clear();
						}
					} /*end sincCliente*/
				}

				// Carriers come from the same entity view with tipoEnt=TRANSPORTADORA and no
				// employee filter; they use the first 25 columns of the customer layout, indexes 0
				// to 24.
				if(loadTransportadoras){
					/* transportadoras*/ 					
					sincTransportadora: {
						try {	    				
							publishProgress("Sincronizando tabela: Listagem de Transportadoras");

							//pegando a ultima data de atualizacao (caso nao seja solicitada a carga completa)
							tabelas = (carga) ? new Tabelas() : (Tabelas) tabelasDB.get(SYS_DB.TRANSPORTADORA.toString());

							inputStream = WorldWideWeb.obterConteudoArquivo(JsonUtil.getUrlServer() 
									+ "load.jsp?tabela=VIEW_ENTIDADES" 
									+ "&tipoEnt=" + "TRANSPORTADORA"    
									+ "&atualizacao=" + tabelas.getStrAtualizacao());

							CsvReader reader = new CsvReader(inputStream, ';', Const.DEFAULT_CHARSET);

							//definicao dos cabecalhos
							String[] cols = {"ID", "DATACADASTRO", "NOME_RAZAO", "NOME_FANTASIA", 
									"CNPJ_CPF",	"IE_RG", "SITUACAO", "HOME_PAGE", //0:ID, 4:CNPJ_CPF 7:HOME_PAGE
									"ID_REGIAO", "DESC_REGIAO", "COD_IBGE", "ID_CIDADE", //8:ID_REGIAO, 9:DESC_REGIAO, 10:COD_IBGE
									"CIDADE", "UF", "FONE", "FAX", //11:ID_CIDADE, 12:CIDADE, 13:UF, 14:FONE,15:FAX
									"CELULAR", "EMAIL", "ENDERECO", "NUMERO", //16:CELULAR, 17:EMAIL, 18:ENDERECO, 19:NUMERO
									"BAIRRO", "COMPLEMENTO", "LOCAL_ZONA_RESTRITA", "LOCAL_DIFICIL_ACESSO", //20:BAIRRO, 21:COMPLEMENTO, 22:LOCAL_ZONA_RESTRITA,23:LOCAL_DIFICIL_ACESSO
									"CEP"}; /*24: CEP*/
							reader.setHeaders(cols);
							currentRow = 0;
							ViewEntidade transp;
							TransportadoraDB db = new TransportadoraDB(context);
							try {
								while (reader.readRecord()){

									if (!reader.getRawRecord().trim().equals("")) {

										transp = new ViewEntidade();

										transp.setId(Funcoes.strToInt(reader.get(0)));
										transp.setDtCad(Funcoes.strToTimeStamp(reader.get(1)));
										transp.setDtAtualizacao(Funcoes.getCurrentTimestamp());
										transp.setNomeRazao(reader.get(2));
										transp.setNomeFant(reader.get(3));
										transp.setCpfCnpj(reader.get(4));
										transp.setRgIe(reader.get(5));
										transp.setSituacao(Funcoes.strToInt(reader.get(6)));
										transp.setHomePage(reader.get(7));

										//regiao
										transp.setRegiao(new Regiao(Funcoes.strToInt(reader.get(8)), reader.get(9))); 															

										//municipio
										transp.setMunicipio(new Municipio(Funcoes.strToInt(reader.get(11)), reader.get(12), reader.get(13), Funcoes.strToInt(reader.get(10))));  							

										transp.setTelefone(reader.get(14));
										transp.setFax(reader.get(15));
										transp.setCelular(reader.get(16));	

										transp.setEmail(reader.get(17));
										transp.setEndereco(reader.get(18));
										transp.setNumero(reader.get(19));
										transp.setBairro(reader.get(20));
										transp.setComplemento(reader.get(21));			  								
										transp.setLocalZonaRestrita(Funcoes.strToInt(reader.get(22)));
										transp.setLocalDificilAcesso(Funcoes.strToInt(reader.get(23)));

										transp.setCep(reader.get(24));

										// Marks the stored entity as a carrier; regions and
										// municipalities are only attached to it here, not written
										// to their own tables.
										transp.setEhTransportadora(1);

										db.gravar(transp);
										currentRow ++;
										publishProgress("Sincronizando tabela: Transportadoras" + "\nRegistro(s): " + currentRow);
									} /*if*/
								} /*while*/

							}finally{
								db.close();
							}

							tabelasDB.gravar(new Tabelas(SYS_DB.TRANSPORTADORA.toString(), Funcoes.getCurrentTimestamp()));
							addLog("Transportadoras: OK!");

						}catch(Exception ex){
							Sessao.getLog().add(new Log("Sync:Transportadoras >> Erro: " + ex.getMessage()));
						}finally{
							clear();
						}
					} /*end sincTransportadora*/

					/*tipos de frete*/ 					
					sincTipoFrete: {
						try {    				
							publishProgress("Sincronizando tabela: Tipo de Frete");
							//pegando a ultima data de atualizacao (caso nao seja solicitada a carga completa)
							tabelas = (carga) ? new Tabelas() : ((Tabelas) tabelasDB.get(SYS_DB.TIPO_FRETE.toString()));

							inputStream = WorldWideWeb.obterConteudoArquivo(JsonUtil.getUrlServer() + "load.jsp?tabela=TTIPO_FRETE" + "&atualizacao=" + tabelas.getStrAtualizacao());
							CsvReader reader = new CsvReader(inputStream, ';', Const.DEFAULT_CHARSET);

							//definicao dos cabecalhos
							String[] cols = {"ID", "DESCRICAO", "CODIGO_NF"}; 
							reader.setHeaders(cols);

							currentRow = 0;
							TipoFrete value;
							TipoFreteDB db = new TipoFreteDB(context);
							try {
								while (reader.readRecord()){
									if (!reader.getRawRecord().trim().equals("")) {

										value = new TipoFrete();

										value.setId(Funcoes.strToInt(reader.get(0)));
										value.setDescricao(reader.get(1));
										value.setCodigoNF(Funcoes.strToInt(reader.get(2)));

										db.gravar(value);
										currentRow ++;
										publishProgress("Sincronizando tabela de Tipos de Frete" + "\nRegistro(s): " + currentRow);
									} /*if*/
								} /*while*/
							}finally {
								db.close();
							}

							tabelasDB.gravar(new Tabelas(SYS_DB.TIPO_FRETE.toString(), Funcoes.getCurrentTimestamp()));
							addLog("Tipos de Frete: OK!");   
						}catch(Exception ex){
							Sessao.getLog().add(new Log("Sync:Tipo de Frete >> Erro: " + ex.getMessage()));
						}finally{
							clear();
						}
					}/*end tipo_frete*/											
				}
				
				// Downloads products for the logged-in company and employee, then price tables,
				// then the price of each product in every locally stored price table.
				if(loadProdutos){
					/*produtos*/ 					
					sincProdutos: {
						try {					    				
							publishProgress("Sincronizando tabela de Produtos");
							//pegando a ultima data de atualizacao (caso nao seja solicitada a carga completa)
							tabelas = (carga) ? new Tabelas() : (Tabelas) tabelasDB.get(SYS_DB.PRODUTO.toString());

							inputStream = WorldWideWeb.obterConteudoArquivo(JsonUtil.getUrlServer() 
									+ "load.jsp?tabela=TPRODUTOS" 
									+ "&idEmp=" + Sessao.getEmpresaLogada().getId()
									+ "&atualizacao=" + tabelas.getStrAtualizacao()
									+ "&idFun=" + Sessao.getUsuarioEmpresa().getUsuario().getFuncionario().getId());

							CsvReader reader = new CsvReader(inputStream, ';', Const.DEFAULT_CHARSET);
							
							//definicao dos cabecalhos
							String[] cols = {"ID", "ID_PRODUTO", "DATACADASTRO", "CODIGO_BARRAS", //0-3
									"CODIGO_EAN", "APELIDO", "DESCRICAO", "UNI_MED", //4-7
									"GRUPO", "LINHA", "MODELO", "MARCA", //8-11
									"DEPARTAMENTO",	"ST", "ALIQUOTA", "CST", //12-15
									"CST_ORIGEM", "NCM", "TIPO_PRODUCAO", "TIPO_ITEM", //16-19
									"STATUS", "SALDO", "CUSTO", "CUSTO_MEDIO",//20-23
									"PRECO_MINIMO", "QTD_CAIXAS"}; //24-25
							reader.setHeaders(cols);			

							currentRow = 0;
							ViewProduto produto;
							ProdutoDB db = new ProdutoDB(context);
							try {
								while (reader.readRecord()){
									if (!reader.getRawRecord().trim().equals("")) {

										produto = new ViewProduto();
										// Column 0 goes to id and column 1 to idProduto, so each
										// record carries two separate identifiers.
										produto.setId(Funcoes.strToInt(reader.get(0)));
										produto.setIdProduto(Funcoes.strToInt(reader.get(1)));
										produto.setDataCadastro(Funcoes.strToTimeStamp(reader.get(2)));
										produto.setCodigo(reader.get(3));
										produto.setGtin(reader.get(4));
										produto.setReferencia(reader.get(5));
										produto.setDescricao(reader.get(6));
										produto.setUnidade(reader.get(7));	
										produto.setGrupo(reader.get(8));
										produto.setLinha(reader.get(9));
										produto.setModelo(reader.get(10));
										produto.setMarca(reader.get(11));
										produto.setDepartamento(reader.get(12));
										produto.setSt(reader.get(13));
										produto.setAliquota(Funcoes.strToDouble(reader.get(14)));
										produto.setCst(reader.get(15));
										produto.setCstOrigem(reader.get(16));
										produto.setNcm(reader.get(17));
										produto.setTipoProducao(reader.get(18));
										produto.setTipoItem(reader.get(19));
										produto.setStatus(Funcoes.strToInt(reader.get(20)));
										produto.setEstoque(Funcoes.strToDouble(reader.get(21)));
										produto.setCusto(Funcoes.strToDouble(reader.get(22)));
										produto.setCustoMedio(Funcoes.strToDouble(reader.get(23)));
										produto.setPrecoMinimo(Funcoes.strToDouble(reader.get(24)));
										produto.setQtdCaixas(Funcoes.strToDouble(reader.get(25)));									

										db.gravar(produto);
										currentRow ++;
										publishProgress("Sincronizando tabela: Produtos" + "\nRegistro(s): " + currentRow);									
									} /*if*/
								} /*while*/
							}finally {
								db.close();
							}

							tabelasDB.gravar(new Tabelas(SYS_DB.PRODUTO.toString(), Funcoes.getCurrentTimestamp()));
							addLog("Produtos: OK!");
						} catch(Exception ex){
							Sessao.getLog().add(new Log("Sync:Produtos >> Erro: " + ex.getMessage()));
						}finally{
							clear();
						}
					}/*sincProdutos*/

					/*Tabelas de Preco*/ 
					publishProgress("Sincronizando Tabelas de Preço");
					sincTabelaPreco: {
						try {
							//limpando antes a tabela
							if(carga){
								TabelaPrecoDB db = new TabelaPrecoDB(context);
								try{
									db.deletarTodos();							
								}catch(Exception ex){
									Sessao.getLog().add(new Log("Zerando tabelas de preço >> Erro: " + ex.getMessage()));	
								}finally{
									clear();
									db.close();
								}

							}							

							//tabelaspreco
							tabelas = (carga) ? new Tabelas() : (Tabelas) tabelasDB.get(SYS_DB.TABELA_PRECO.toString());					

							inputStream = WorldWideWeb.obterConteudoArquivo(JsonUtil.getUrlServer() 
									+ "load.jsp?tabela=TTABELA_PRECO" 
									+ "&idEmp=" + Sessao.getEmpresaLogada().getId()
									+ "&atualizacao=" + tabelas.getStrAtualizacao()    
									+ "&idFun=" + Sessao.getUsuarioEmpresa().getUsuario().getFuncionario().getId());
							CsvReader reader = new CsvReader(inputStream, ';', Const.DEFAULT_CHARSET);

							//definicao dos cabecalhos
							String[] cols = {"ID", "SEQ", "DESCRICAO", "ATIVO"}; 
							reader.setHeaders(cols);			

							currentRow = 0;
							TabelaPreco value;
							TabelaPrecoDB db = new TabelaPrecoDB(context);
							try {
								while (reader.readRecord()){
									if (!reader.getRawRecord().trim().equals("")) {

										value = new TabelaPreco();
										value.setId(Funcoes.strToInt(reader.get(0)));
										value.setSeq(Funcoes.strToInt(reader.get(1)));
										value.setDescricao(reader.get(2));
										value.setAtivo(Funcoes.strToInt(reader.get(3)));

										if(value != null){											
											db.gravar(value);
										}

										currentRow ++;
										publishProgress("Sincronizando tabela: Tabela de Preço" + "\nRegistro(s): " + currentRow);
									} /*if*/
								} /*while*/

							}finally{
								db.close();
							}

							tabelasDB.gravar(new Tabelas(SYS_DB.TABELA_PRECO.toString(), Funcoes.getCurrentTimestamp()));
							addLog("Tabelas de Preço: OK!");
						}catch(Exception ex){
							Sessao.getLog().add(new Log("Sync:Tabela de Preco >> Erro: " + ex.getMessage()));
						} finally {
							clear();
						}

					}/*end sincTabelaPreco*/

					/*Itens das Tabelas de Preco*/
					if(carga){
						//limpando antes a tabela
						ProdutoPrecoDB db = new ProdutoPrecoDB(context);
						try{
							db.deletarTodos();							
						}catch(Exception ex){
							Sessao.getLog().add(new Log("Zerando tabelas de preço - itens >> Erro: " + ex.getMessage()));	
						}finally{
							db.close();
							clear();
						}
					}

					// The price-table list is read from the local database after the download, so
					// items are fetched for every stored table, including tables kept from earlier
					// runs.
					ArrayList<Object> lista = new ArrayList<Object>();
					boolean itensOk = true;
					TabelaPrecoDB db = new TabelaPrecoDB(context);
					try{
						lista = db.getLista();						
					}finally{
						db.close();
					}

					//pegando a ultima data de atualizacao				
					tabelas = (carga) ? new Tabelas() : ((Tabelas) tabelasDB.get(SYS_DB.PRODUTO_PRECO.toString()));

					// Each table has its own try, so a failed download sets itensOk to false and
					// the loop goes on with the next table instead of stopping.
					for (Object obj : lista) {
						TabelaPreco tabelaPreco = (TabelaPreco) obj;

						publishProgress("Sincronizando Tabela de Preço / Produtos");
						try {
							// One request per price table, selected by idTabPreco; unlike the
							// table list, this request sends no company or employee filter.
							inputStream = WorldWideWeb.obterConteudoArquivo(JsonUtil.getUrlServer() 
									+ "load.jsp?tabela=TTABELA_PRECOI&idTabPreco=" + tabelaPreco.getId()
									+ "&atualizacao=" + tabelas.getStrAtualizacao());

							CsvReader reader = new CsvReader(inputStream, ';', Const.DEFAULT_CHARSET);

							//definicao dos cabecalhos
							String[] cols = {"ID", "ID_TAB_PRECO", "ID_PRODUTO", "VLR_PRODUTO"}; 
							reader.setHeaders(cols);

							ProdutoPreco value;
							ProdutoPrecoDB produtoPrecoDB = new ProdutoPrecoDB(context);
							try {
								currentRow = 0;
								while (reader.readRecord()){
									if (!reader.getRawRecord().trim().equals("")) {

										value = new ProdutoPreco();
										value.setId(Funcoes.strToInt(reader.get(0)));
										value.setIdTabPreco(Funcoes.strToInt(reader.get(1)));
										value.setIdProduto(Funcoes.strToInt(reader.get(2)));
										value.setPreco(Funcoes.strToDouble(reader.get(3)));

										produtoPrecoDB.gravar(value);
										currentRow ++;
										publishProgress("Sincronizando tabela de Produtos(Preço) referente a Tabela: " + tabelaPreco.getDescricao() + " \nRegistro(s): " + currentRow);
									} /*if*/
								} /*while*/
							}finally {
								produtoPrecoDB.close();
								// The loop never calls clear(), so each table's stream is closed
								// here before the next iteration replaces inputStream.
								inputStream.close();
							} 

						}catch(Exception ex){
							Sessao.getLog().add(new Log("Sync:ProdutoPreco >> Erro: " + ex.getMessage()));
							itensOk = false;
						}				

					}

					// The PRODUTO_PRECO timestamp is written once, after every table has been
					// tried, and only when none failed, so the next run fetches the failed table again.
					if (itensOk) {
						tabelasDB.gravar(new Tabelas(SYS_DB.PRODUTO_PRECO.toString(), Funcoes.getCurrentTimestamp()));
						addLog("Itens da Tabelas de Preço: OK!");
					}
				}

				// Syncs order classifications, receives the status of pending orders, then sends
				// orders still waiting on the device.
				if(loadPedidos){		

					/*classificacao dos pedidos (para definicao do DAV)*/ 					
					sincClassPedido: {
						try{
							publishProgress("Sincronizando tabela: \tClassificação do Pedido");

							//pegando a ultima data de atualizacao (caso nao seja solicitada a carga completa)
							tabelas = (carga) ? new Tabelas() : ((Tabelas) tabelasDB.get(SYS_DB.CLASSIFICACAO_PEDIDO.toString()));

							inputStream = WorldWideWeb.obterConteudoArquivo(JsonUtil.getUrlServer() + "load.jsp?tabela=TCLASSIFICACAO_PEDIDO" + "&atualizacao=" + tabelas.getStrAtualizacao());
							CsvReader reader = new CsvReader(inputStream, ';', Const.DEFAULT_CHARSET);

							//definicao dos cabecalhos
							String[] cols = {"ID", "DESCRICAO"}; 
							reader.setHeaders(cols);			

							currentRow = 0;
							ClassificacaoPedido value;
							ClassificacaoPedidoDB db = new ClassificacaoPedidoDB(context);
							try {
								while (reader.readRecord()){

									if (!reader.getRawRecord().trim().equals("")) {

										value = new ClassificacaoPedido();

										value.setId(Funcoes.strToInt(reader.get(0)));
										value.setDescricao(reader.get(1));

										//gravando no db local
										db.gravar(value);
										currentRow ++;
										publishProgress("Sincronizando tabela de Classificação de Pedidos" + "\nRegistro(s): " + currentRow);
									} /*if*/
								} /*while*/		
							}finally {
								db.close();
							}

							tabelasDB.gravar(new Tabelas(SYS_DB.CLASSIFICACAO_PEDIDO.toString(), Funcoes.getCurrentTimestamp()));
							addLog("Class. Pedido: OK!"); 						

						}catch(Exception ex){
							Sessao.getLog().add(new Log("Sync:Regiao >> Erro: " + ex.getMessage()));
						} finally {
							clear();
						}

					}/*end sincClassPedido*/					

					/*pedidos pendentes*/
					publishProgress("Recebendo Pedidos Pendentes");
					sincPedidosPendentes: {
						try {	    
							// Pending orders take no timestamp, so each run receives the full
							// pending list for the company and employee.
							inputStream = WorldWideWeb.obterConteudoArquivo(JsonUtil.getUrlServer() + "load.jsp?tabela=PEDIDOS_PENDENTES&idEmp=" + Sessao.getEmpresaLogada().getId() + "&idFun=" + Sessao.getUsuarioEmpresa().getUsuario().getFuncionario().getId());
							CsvReader reader = new CsvReader(inputStream, ';', Const.DEFAULT_CHARSET);

							//definicao dos cabecalhos
							String[] cols = {"ID", "NR_PRE_VENDA", "SERIE", "STATUS"}; 
							reader.setHeaders(cols);			

							PedidoVendaDB pedidoDB = new PedidoVendaDB(context);							
							try {
								currentRow = 0;					
								while (reader.readRecord()){									
									if (!reader.getRawRecord().trim().equals("")) {
										//pesquisa e atualiza o status do pedido
										try{
											// Finds the local order by number (column 1) and
											// series (column 2), then stores the server id from
											// column 0 and the status from column 3 before telling
											// the server the order is synchronized.
											PedidoVenda pedido = (PedidoVenda) pedidoDB.buscar(Funcoes.strToInt(reader.get(1)), Funcoes.strToInt(reader.get(2)));
											if(pedido != null){
												pedido.setIdOnline(Funcoes.strToInt(reader.get(0)));
												pedido.setStatus(Funcoes.strToInt(reader.get(3)));
												pedido.setSincronizado(1);
												pedidoDB.gravar(pedido);
												resp = JsonUtil.executeGET(JsonUtil.getUrlWSDL() +	"pedidoVenda/setSincronizado/" + reader.get(0) + "?sincronizado=1");
											}
										}catch(Exception ex){ex.printStackTrace();}
										currentRow ++;
										publishProgress("Sincronizando tabela: Pedidos" + "\nRegistro(s): " + currentRow);
									} /*if*/
								} /*while*/							

							}finally {
								pedidoDB.close();
							}

							addLog("Recebendo situações dos Pedidos: OK!");

						}catch(Exception ex){
							Sessao.getLog().add(new Log("Sync:Pedidos Pendentes >> Erro: " + ex.getMessage()));
						} finally {
							clear();
						}
					}/*end sincPedidosPendentes*/

					/*Envio de pedidos baixados do pedido pendente*/
					publishProgress("Enviando Pedidos pendentes.","t");
					sincEnvioPedidos: {
						try{
							PedidoVendaDB db = new PedidoVendaDB(context);
							try {
								// Only orders accepted by the server are marked as synchronized
								// locally; rejected ones stay pending and are sent again on the
								// next run.
								ArrayList<PedidoVenda> lista = db.getListaPedidosPendentesEnvio(true);							
								currentRow = 0;
								for (PedidoVenda value : lista) {
									resp = JsonUtil.executePOST(JsonUtil.getUrlWSDL() +	"pedidoVenda/gravar", value);  
									if (JsonUtil.validaResposta(resp))
										db.setSincronizado(value.getId(), 1);

									currentRow ++;
									publishProgress("Enviando Pedidos..." + "\nRegistro(s): " + currentRow);
								} //end loop
							}finally {
								db.close();   
							}							

						}catch(Exception ex){
							Sessao.getLog().add(new Log("Sync:Envio de Pedidos >> Erro: " + ex.getMessage()));
						} finally {
							clear();
						}
					}/*end sincEnvioPedidos*/
					// Written outside the two try blocks above, so the order timestamp and success
					// entry are recorded even when receiving or sending failed.
					tabelasDB.gravar(new Tabelas(SYS_DB.PEDIDO.toString(), Funcoes.getCurrentTimestamp()));
					addLog("Envio de Pedidos: OK!");
				} /*end loadPedidos*/

				// Fetches extra data for every product id stored locally, one request per product,
				// with no timestamp filter; for example, the progress reads "3 de 120" on the
				// third of 120 products.
				if(loadProdAdicional){					
					/*sincronismo das informacoes adicionais de produtos*/
					ProdutoAdicionalDB paDB = new ProdutoAdicionalDB(context);
					ProdutoDB pDB = new ProdutoDB(context);
					try{
						ArrayList<Integer> listaId = pDB.getListaIdCadProduto();
						for (int i = 0; i < listaId.size(); i++) {
							resp = JsonUtil.executeGET(JsonUtil.getUrlWSDL() + String.format("produto/getProdAdicional?id=%s",listaId.get(i)));
							// Only valid replies are saved; an exception on any product stops the
							// remaining requests, skips the timestamp and closes both DAOs in the
							// finally block.
							if(JsonUtil.validaResposta(resp)){
								ProdutoAdicional pa = JsonUtil.getGson().fromJson(resp[1], ProdutoAdicional.class);
								paDB.gravar(pa);
							}
							publishProgress("Sincronizando tabela: Produtos (Adicional)" + "\nRegistro(s): " + (i+1) + " de " +listaId.size() );
						}						

						//atualizacao das tabelas
						tabelasDB.gravar(new Tabelas(SYS_DB.PRODUTO_ADICIONAL.toString(), Funcoes.getCurrentTimestamp()));

						//log`s de transacao
						addLog("Informações Adicionais de Produtos: OK!");

					}catch(Exception ex){
						Sessao.getLog().add(new Log("Sync:Produtos (Adicional) >> Erro: " + ex.getMessage()));
					} finally {
						paDB.close();
						pDB.close();						
						clear();
					}

				}

				// Syncs contact reasons and visit types, sends visits made on the device, then
				// receives visits assigned to the employee on the server.
				if(loadAgenda){

					/*motivo de agendamento / visita*/ 					
					sincMotivoContato: {
						try {				    				
							publishProgress("Sincronizando tabela: Motivo de Contato.");

							//pegando a ultima data de atualizacao (caso nao seja solicitada a carga completa)
							tabelas = (carga) ? new Tabelas() : ((Tabelas) tabelasDB.get(SYS_DB.MOTIVO_CONTATO.toString()));

							inputStream = WorldWideWeb.obterConteudoArquivo(JsonUtil.getUrlServer() + "load.jsp?tabela=TMOTIVO_CONTATO" + "&atualizacao=" + tabelas.getStrAtualizacao());
							CsvReader reader = new CsvReader(inputStream, ';', Const.DEFAULT_CHARSET);

							//definicao dos cabecalhos
							String[] cols = {"ID", "DESCRICAO"}; 
							reader.setHeaders(cols);

							currentRow = 0;
							MotivoContato value;
							MotivoContatoDB db = new MotivoContatoDB(context);
							try {
								while (reader.readRecord()){

									if (!reader.getRawRecord().trim().equals("")) {

										value = new MotivoContato();

										value.setId(Funcoes.strToInt(reader.get(0)));
										value.setDescricao(reader.get(1));

										db.gravar(value);
										currentRow ++;
										publishProgress("Sincronizando tabela Motivo de Contato" + "\nRegistro(s): " + currentRow);
									} /*if*/
								} /*while*/
							}finally{
								db.close();
							}

							tabelasDB.gravar(new Tabelas(SYS_DB.MOTIVO_CONTATO.toString(), Funcoes.getCurrentTimestamp()));
							addLog("Motivo de Contato: OK!");    									    								
						}catch(Exception ex){
							Sessao.getLog().add(new Log("Sync:MotivoContato >> Erro: " + ex.getMessage()));
						}finally{
							clear();
						}
					}/*end sincMotivoContato*/					

					/*tipos de agendamento / visita*/ 					
					sincTipoVisita: {
						try {    				
							publishProgress("Sincronizando tabela: Tipo de Agendamento / Visita.");

							//pegando a ultima data de atualizacao (caso nao seja solicitada a carga completa)
							tabelas = (carga) ? new Tabelas() : ((Tabelas) tabelasDB.get(SYS_DB.TIPO_VISITA.toString()));

							inputStream = WorldWideWeb.obterConteudoArquivo(JsonUtil.getUrlServer() + "load.jsp?tabela=TTIPO_VISITA" + "&atualizacao=" + tabelas.getStrAtualizacao());
							CsvReader reader = new CsvReader(inputStream, ';', Const.DEFAULT_CHARSET);

							//definicao dos cabecalhos
							String[] cols = {"ID", "DESCRICAO"}; 
							reader.setHeaders(cols);

							currentRow = 0;
							TipoVisita value;
							TipoVisitaDB db = new TipoVisitaDB(context);
							try {
								while (reader.readRecord()){

									if (!reader.getRawRecord().trim().equals("")) {

										value = new TipoVisita();

										value.setId(Funcoes.strToInt(reader.get(0)));
										value.setDescricao(reader.get(1));

										db.gravar(value);
										currentRow ++;
										publishProgress("Sincronizando tabela Tipo de Visita" + "\nRegistro(s): " + currentRow);
									} /*if*/
								} /*while*/
							}finally{
								db.close();
							}

							tabelasDB.gravar(new Tabelas(SYS_DB.TIPO_VISITA.toString(), Funcoes.getCurrentTimestamp()));
							addLog("Tipo de Visita: OK!");    									    								
						}catch(Exception ex){
							Sessao.getLog().add(new Log("Sync:TipoVisita >> Erro: " + ex.getMessage()));
						}finally{
							clear();
						}
					}/*end sincTipoVisita*/

					/*envio de visitas pendentes*/
					publishProgress("Enviando Registros da Agenda / Visitas pendentes.","t");
					AgendaDB agendaDB = new AgendaDB(context);
					try{
						ArrayList<Agenda> lista = agendaDB.getListaVisitasPendentesEnvio();
						//enviando para o servidor
						currentRow = 0;
						// The local id is kept before the record is changed; the server id
						// replaces it when one exists so the server updates that record, otherwise
						// 0 is sent. For example, local visit 7 with idOnline 0 goes out with id
						// 0.
						for (Agenda value : lista) {					
							int idLocal = value.getId();
							if(value.getIdOnline() > 0){
								value.setId(value.getIdOnline());
							}
							else{					
								value.setId(0);
							}

							// The flag is set on the object before posting, so the server receives
							// the visit already marked as synchronized.
							value.setSincronizado(1);
							resp = JsonUtil.executePOST(JsonUtil.getUrlWSDL() +	"agenda/gravar", value);  
							if (JsonUtil.validaResposta(resp)){
								Resposta resposta = JsonUtil.getGson().fromJson(resp[1], Resposta.class);

								//atualiza o status e o idOnline
								agendaDB.setSincronizado(idLocal, 1, Integer.parseInt(resposta.getMsg()));
							}									
							currentRow ++;
							publishProgress("Enviando Reg. Agendamento / Visitas..." + "\nRegistro(s): " + currentRow);
						}

						addLog("Envio de Reg. de Agendamento: OK!");

					} catch(Exception ex){
						Sessao.getLog().add(new Log("Sync:Envio de Reg.Visitas >> Erro: " + ex.getMessage()));
					} finally {
						agendaDB.close();
						clear();
					}					

					/*recebendo visitas pendentes*/
					publishProgress("Recebendo Registros de Agendamento / Visitas pendentes.","t");
					sincRecebimentoAgenda: {
						try {

							// Asks the server for the visits pending for the logged-in employee;
							// the reply is a JSON array of Agenda objects.
							resp = JsonUtil.executeGET(JsonUtil.getUrlWSDL() + "agenda/buscarRegPendentes?idFun=" + Sessao.getUsuarioEmpresa().getUsuario().getFuncionario().getId());
							if (JsonUtil.validaResposta(resp)){

								JsonArray array = JsonUtil.getJsonArray(resp[1]);

								Agenda agenda;
								AgendaDB db = new AgendaDB(context);
								ClienteDB clienteDB = new ClienteDB(context);
								MunicipioDB municipioDB= new MunicipioDB(context);
								RegiaoDB regiaoDB= new RegiaoDB(context);

								try {
									currentRow = 0;
									ViewEntidade cliente;
									for (int i = 0; i < array.size(); i ++){
										agenda = JsonUtil.getGson().fromJson(array.get(i), Agenda.class);			

										//verificando se o cliente esta cadastrado no aplicativo
										if(agenda.getEntidade().getId() > 0){

											cliente = agenda.getEntidade();
											//pega o registro baseado no CPF_CNPJ

											if(clienteDB.buscar(cliente.getCpfCnpj()) == null){
												clienteDB.gravar(cliente);

												if (cliente.getMunicipio().getId() > 0)
													municipioDB.gravar(cliente.getMunicipio());
												if (cliente.getRegiao().getId() > 0)
													regiaoDB.gravar(cliente.getRegiao());
											}

										}
										// The server id is kept in idOnline, which the send loop
										// above uses to update the same record on the server on
										// later runs.
										agenda.setIdOnline(agenda.getId());
										agenda.setId(0);
										agenda.setSincronizado(0);
										db.gravar(agenda);

										//atualiza no online
										JsonUtil.executeGET(JsonUtil.getUrlWSDL() + "agenda/setSincronizado?id=" + agenda.getIdOnline());

										//exibindo o progresso
										currentRow ++;
										publishProgress("Recebendo Reg.Visitas..." + "\nRegistro(s): " + currentRow);
									} //end for
								} finally {
									db.close();
									clienteDB.close();
									municipioDB.close();
									regiaoDB.close();
								}
							} //fim regs

							// Written after a reply that fails validation as well, since only the
							// parsing and saving sit inside the if.
							tabelasDB.gravar(new Tabelas(SYS_DB.AGENDA.toString(), Funcoes.getCurrentTimestamp()));
							addLog("Recebimento de Reg. de Agendamento: OK!");   

						} catch (Exception ex) {
							Sessao.getLog().add(new Log("Sync:Recebimento de Reg.Agenda / Visitas >> Erro: " + ex.getMessage()));
						} finally {
							clear();
						}

					} /*end sincRecebimentoAgenda*/    				
				} /*end loadAgenda*/

				// Works in two phases: the server first returns the ids of the employee's orders
				// for the employee's series, then each order is fetched and stored in full.
				if(loadPedidosAntigos){
					publishProgress("Recebendo Pedidos emitidos anteriormente...","t");
					sincPedidosAntigos: {
						try {    				

							resp = JsonUtil.executeGET(JsonUtil.getUrlWSDL() + "pedidoVenda/recuperarPedidosID?codFun=" + Sessao.getUsuarioEmpresa().getUsuario().getFuncionario().getId() +
									"&serie=" + Sessao.getUsuarioEmpresa().getUsuario().getFuncionario().getSeriePedido());
							if (JsonUtil.validaResposta(resp)){
								//lista de String pegando apenas o id, logo abaixo ira pegar o pedido completo
								JsonArray array = JsonUtil.getJsonArray(resp[1]);

								String id = "";
								PedidoVenda pedido;
								PedidoVendaDB db = new PedidoVendaDB(context);
								ClienteDB clienteDB = new ClienteDB(context);
								MunicipioDB municipioDB= new MunicipioDB(context);
								RegiaoDB regiaoDB= new RegiaoDB(context);

								try {
									currentRow = 0;
									ViewEntidade cliente;
									for (int i = 0; i < array.size(); i ++){

										id = JsonUtil.getGson().fromJson(array.get(i), String.class);									
										resp = JsonUtil.executeGET(JsonUtil.getUrlWSDL() + "pedidoVenda/buscar?id=" + id);
										if (JsonUtil.validaResposta(resp)){
											pedido = JsonUtil.getGson().fromJson(resp[1], PedidoVenda.class);									

											//verificando se o cliente esta cadastrado no aplicativo
											if(pedido.getCliente().getId() > 0){

												cliente = pedido.getCliente();
												//pega o registro baseado no CPF_CNPJ

												if(clienteDB.buscar(cliente.getCpfCnpj()) == null){
													clienteDB.gravar(cliente);

													if (pedido.getCliente().getMunicipio().getId() > 0)
														municipioDB.gravar(cliente.getMunicipio());
													if (cliente.getRegiao().getId() > 0)
														regiaoDB.gravar(cliente.getRegiao());
												}
											}

											// The server id is copied to idOnline and the order is
											// stored as already synchronized and negotiated.
											pedido.setIdOnline(pedido.getId());
											pedido.setSincronizado(1);
											pedido.setNegociado(1);
											db.gravar(pedido);

											currentRow ++;
											publishProgress("Recebendo Reg.Pedidos..." + "\nRegistro(s): " + currentRow);
										}
									} //end for
								} finally {
									db.close();
									clienteDB.close();
									municipioDB.close();
									regiaoDB.close();	
								}
							} //fim regs        			

							tabelasDB.gravar(new Tabelas(SYS_DB.PEDIDO_VENDA.toString(), Funcoes.getCurrentTimestamp()));
							addLog("Recebimento de Pedidos: OK!");   

						} catch (Exception ex) {
							Sessao.getLog().add(new Log("Sync:Recebimento de Pedidos >> Erro: " + ex.getMessage()));
						} finally {
							clear();
						}


					} /*end sincPedidosAntigos*/    
				} /*end loadPedidosAntigos*/

				//coleta da posicao atual
				try{
					if(GPSFacade.gps.isGPSEnable()){		
						Thread.sleep(1000);
						for (int i = 0; i < 10; i++) {
							if(GPSFacade.gps.getLastLocation() != null) 
								break;
							Thread.sleep(1000);
						}
					}

					publishProgress("GPS started!");	
					Location localizacaoAtual = GPSFacade.gps.getLastLocation();
					if(localizacaoAtual != null){
						publishProgress("Atualizando localização...");	
						// Sends the employee's latitude, longitude and altitude; the reply is not
						// checked, and an exception here is only shown as progress, not logged,
						// and the run still returns 1.
						JsonUtil.executeGET(JsonUtil.getUrlWSDL() + 
								"entidade/atualizaLocalizacao?id=" 
								+ Sessao.getUsuarioEmpresa().getUsuario().getFuncionario().getId()
								+ "&lat=" + localizacaoAtual.getLatitude()
								+ "&lng=" + localizacaoAtual.getLongitude()
								+ "&alt=" + localizacaoAtual.getAltitude());
					} 
				}catch(Exception ex){
					publishProgress("Erro GPS: " + ex.getMessage());	
				}			

				publishProgress("Aguarde! Concluindo procedimento...","t");
				return 1;

			}else
				return 0;  			
		}								
	}

	/**
	 * Prefixes each success entry with the current date and time; the error entries in the steps
	 * are added directly, without this prefix.
	 */
	private void addLog(String texto){		
		Sessao.getLog().add(new Log(Funcoes.getFmtValue(Tipo.DATA_HORA, Funcoes.getCurrentTimestamp()) + " / " + texto));
	}

	/**
	 * Deletes the timestamp table first, then empties every table listed in SYS_DB and writes a
	 * timestamp row with a null date for each. An error on one table is logged and the loop goes
	 * on to the next.
	 */
	private void zerarTabelas(){
		//limpando todas as tabelas
		tabelasDB.deletarTodos();	    	     	 
		for (SYS_DB tabela : SYS_DB.values()) {
			// The empty braces create an anonymous subclass bound to the current SYS_DB table,
			// used only to call its deletarTodos().
			DatabaseHandler db = new DatabaseHandler(context, tabela) {};				
			try{
				db.deletarTodos();	    	     
				tabelasDB.gravar(new Tabelas(tabela.toString(), null));
			}catch(Exception ex){
				Sessao.getLog().add(new Log("zerarTabelas() >> Erro: " + ex.getMessage()));
			}finally{
				db.close();
				clear();
			}
		}
	}	

	/**
	 * Resets the fields shared between steps so that no step reuses another's timestamp, response
	 * or stream; an error while closing the stream is ignored, and the gc call only asks the
	 * runtime to reclaim memory.
	 */
	private void clear(){		
		tabelas = null;
		resp = null;
		// fecha o arquivo baixado (e o leitor que o usa)
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) { }
		}
		inputStream = null;		
		System.gc();
	}

	/**
	 * Runs on the UI thread after doInBackground; result 0 gives the no-connection message and any
	 * other value the finished message.
	 */
	@Override  
	protected void onPostExecute(Integer result) {

		if(progress != null)
			progress.dismiss();

		// Lowered before the log file is written, so access to the local database is released even
		// when the run had no connection.
		Dispositivo._FLAG_SYNC = false;	/*controla o acesso ao DB*/	
		//gerando o log
		Sessao.gravarLista(Sessao.getListaLog(), G.DIR_LOG.getPath() + "/" + "LOG_SYNC.TXT");

		String msg ="";
		switch (result) {
			case 0: msg="Sem conexão com o Servidor de Dados!";    	
			break;

			default: msg="Sincronização finalizada!" ;
			break;
		}

		if(pbProgresso != null)
			pbProgresso.setVisibility(View.INVISIBLE);

		if(tvMsg != null)
			tvMsg.setText(msg);

		// Finishing happens after the views are updated and before the notification is posted, so
		// the notification still appears once the screen is closed.
		if (closeActivityOnPostExecute)
			((Activity)context).finish();

		//gerando notificacao
		Dispositivo.notificar("Força de Vendas", msg);

	} 	

	/**
	 * Shows only the first value and does nothing while progress is null; setProgress always
	 * creates the dialog, so the inline views are updated even when the dialog itself stays
	 * hidden.
	 */
	@Override  
	protected void onProgressUpdate(String... values) {

		//atualizando os objetos (texto e progresso de processamento)
		if(progress != null){
			progress.setMessage(values[0]);
			if(pbProgresso != null) {
				// The bar is made indeterminate because the steps publish only text and row
				// counts, never a total or percentage.
				pbProgresso.setIndeterminate(true);	
				pbProgresso.setVisibility(View.VISIBLE);
			}

			if(tvMsg != null) {	    	 
				tvMsg.setText(values[0]);
				tvMsg.setVisibility(View.VISIBLE);
			}   
		}	    	   

	}

	/**
	 * Takes effect only when loadEmpresa is also set, because zerarTabelas() is called only inside
	 * that block.
	 */
	public void setDefaultInitConfig(boolean value) {
		this.defaultInitConfig = value;
	}	

}
