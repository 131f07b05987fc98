package sys.commerce.view.consulta;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import model.business.agenda.Agenda;
import model.business.usuario.Sessao;

import sys.adapter.AgendaAdapter;
import sys.commerce.R;
import sys.commerce.view.agenda.FrmCadAgenda;
import sys.commerce.view.info.FrmInfoAgenda;
import sys.offline.dao.AgendaDB;
import sys.util.Const;
import sys.util.Funcoes;
import sys.util.FuncoesAndroid;
import sys.util.G;
import sys.util.GApi;
import sys.util.ProgressDialogCustom;
import sys.util.Tipo;

/**            
 * Consulta/seleção de registros da agenda.
 */ 

@SuppressLint("HandlerLeak")
public class FrmConsAgenda extends Activity implements TextWatcher {
	
	private Agenda agenda;
	private File myFile;	
	private String searchString;		
	private EditText searchBox;
	private TextView txtTitle = null;
	private TextView txtColunas = null;
	private AgendaAdapter adapter = null;
	private ImageButton btnMenu = null;
	private ListView listview = null;
	private ProgressDialogCustom progressDialog = null;
	private ProgressBar progressBar = null;
	private Object searchLock = new Object();
	private SearchListTask curSearchTask= null;
	/**
	 * Rows last loaded from the database; the search task and the PDF export read it.
	 */
	private ArrayList<Object> lista = null;
	/**
	 * Search results; cleared and refilled by each search.
	 */
	private ArrayList<Object> filtro = null;	
	/**
	 * Id of the last row clicked or long-pressed, sent to the next screen.
	 */
	private String resultId = "0";
	/**
	 * Filter passed to AgendaDB.getListaVisitas; empty means all records.
	 */
	private String filtroVisita = "";
	
	// Definicao da area do pdf ---------------------------------------------------------------------------------
	Font bfBold10 = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLD, new BaseColor(0, 0, 0)); 
    /**
     * bfBold10 is used for the PDF header row, and bf8 for the data rows.
     */
    Font bf8  = new Font(Font.FontFamily.TIMES_ROMAN, 8); 

	
    /****************************************************************************
	 * onCreate *                                                                
	 ****************************************************************************/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {					 
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_consulta_btn);		
		FuncoesAndroid.setContext(this);
		
		// Status codes used by the menu are 0 open, 1 done, 2 cancelled and 3 scheduled; the
		// screen opens on scheduled entries.
		filtroVisita = " WHERE SITUACAO=3 "; // Listar Registros Agendados
		
		initComponents();
		executaConsulta();
		
	}
	
    /****************************************************************************
	 * executaConsulta *                                                                
	 ****************************************************************************/
	
	private void executaConsulta(){
				
		// Exibe caixa de dialog com barra de progresso enquanto faz a execução de uma rotina em segundo plano.
		
		Handler dialogHandler = new Handler() {
			// Runs on the main thread, where this handler was created, since the dialog cannot be
			// shown from the worker thread.
			public void handleMessage(Message msg) {
				
				progressDialog = new ProgressDialogCustom(FrmConsAgenda.this);
				progressDialog.setTitle("Consultando Agenda");
				progressDialog.setMessage("Aguarde...");				
				progressDialog.show();				
			}
		};

		// Aguarda um rotina ser finalizada.
				
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				// Both handlers were created on the main thread and receive their messages in the
				// order sent, so the dialog message is always handled before this one and
				// progressDialog is already set when it is dismissed here.
				progressDialog.dismiss();				
				setAdapter(lista);
			}
		};

		// Captura a thread para realizar a rotina.
		
		Thread checkUpdate = new Thread() {
			public void run() {
				
				// Dispara um mensagem para iniciar o dialog box.

				dialogHandler.sendEmptyMessage(0);								

				// Consulta a base do celular.
				
				try {
					
					AgendaDB agendaDB = new AgendaDB(FrmConsAgenda.this);
					
					try {
						
						// Replaced from the worker thread; the handler above then shows the new
						// list.
						lista = agendaDB.getListaVisitas(filtroVisita);
						
					} finally {
						
						agendaDB.close();
					}												
				} catch (final Exception e) {
					
					// Mostra mensagem de erro (na thread da tela).
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(FrmConsAgenda.this,e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}				
				// Sinaliza o final da thread, fecha o dialog e preenche a lista.
				handler.sendEmptyMessage(0);
			}
		};
		
		// Dispara a thread iniciada acima.
		
		checkUpdate.start();
	}	
	
	/****************************************************************************
	 * initComponents *                                                                
	 ****************************************************************************/
	
	private void initComponents() {						
		
		// Imagem com um botao para executar a rotina de Fala.
		
		GApi.setBtFala(this, (ImageButton)findViewById(R.id.btnFala));						

		// Imagem com o botao de opcoes do menu.
		
		btnMenu = (ImageButton)findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				getMenu(v);				
			}			
		});
		
		// Nome deste form.
		
		txtTitle = (TextView)findViewById(R.id.txtTitle);				
		txtTitle.setText("Consulta Agenda");
		
		// Descricao das colunas da grid.
		
		txtColunas = (TextView)findViewById(R.id.txtColunas);				
		txtColunas.setText("Cod. | Emissão | Tipo | Cliente | Previsão | Situação");
										
		// Select Agendamentos.
		
		lista = new ArrayList<Object>();
		filtro = new ArrayList<Object>();
				
		// Componente principal para a criacao das linhas da grid.
		
		listview = (ListView)findViewById(R.id.listview);				
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {

					// Captura o valor de retorno da grid/id.
					
					resultId  = Funcoes.getFmtValue(Tipo.INTEIRO, listview.getItemAtPosition(position).hashCode());
					
					// Caixa de dialogo para confirmar a selecao do registro.
					
					AlertDialog.Builder msg = new AlertDialog.Builder(FrmConsAgenda.this);
					msg.setMessage("Selecionar este registro?");
					msg.setPositiveButton("Sim",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							
							try {
								
								// finish() only marks this screen as finishing, so the intent
								// below still starts, and the consultation is not left under the
								// edit form.
								finish();
								Intent intent = new Intent(FrmConsAgenda.this, FrmCadAgenda.class);							
								intent.putExtra("id", resultId);							
								startActivity(intent);
																				
							} catch (Exception e) {
	
								// Mostra mensagem de erro.
								
								Toast.makeText(FrmConsAgenda.this,e.getMessage(), Toast.LENGTH_SHORT).show();				
							}								
						}
					});
					
					msg.setNegativeButton("Nao", null);
					msg.show();				
				}			
		});
		
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long id) {
				
				// Captura o valor de retorno da grid/id.
				
				resultId  = Funcoes.getFmtValue(Tipo.INTEIRO, listview.getItemAtPosition(position).hashCode());
				
				// Define o form de destino.
				
				Intent i = new Intent(FrmConsAgenda.this, FrmInfoAgenda.class);
				
				// Passa o id do registro para o FrmInfoAgenda
				
				i.putExtra("id", resultId);
				startActivity(i);				
				
				// Returning true consumes the long press, so the normal click and its confirmation
				// dialog do not also fire.
				return true;
			}			
		});
		
		// Caixa de busca de dados na grid.
		
		searchBox = (EditText)findViewById(R.id.edtValue);
		searchBox.addTextChangedListener(this);
		
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        
        // Controla o estado da barra de progresso, neste caso setVisibility(View.INVISIBLE) oculta a barra.
        
        progressBar.setVisibility(View.INVISIBLE);
		
	}	
	
	public void getMenu(View v){
				
		PopupMenu menu = new PopupMenu(this, btnMenu); 
		
		// Opcoes do menu.
		
		menu.getMenu().add("Listar Todos os Registros");
		menu.getMenu().add("Listar Registros Em Aberto");
		menu.getMenu().add("Listar Registros Agendado");
		menu.getMenu().add("Listar Registros Cancelados");
		menu.getMenu().add("Listar Registros Concluídos");
		// Disabled "-" item used as a visual separator.
		menu.getMenu().add("-").setEnabled(false);		
		menu.getMenu().add("Cadastrar Novo Registro").setIcon(R.drawable.new_x32);
		menu.getMenu().add("Exportar PDF");
					
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				 
				// Options are told apart by their title text, so every title added above must
				// match these strings exactly; an unmatched title changes no filter.
				String situacao = item.getTitle().toString();
				
				if (situacao.equals("Listar Todos os Registros")) {										

					filtroVisita = "";
					
				}else if (situacao.equals("Listar Registros Em Aberto")) {
					
					filtroVisita = " WHERE SITUACAO=0 ";										
					
				} else if (situacao.equals("Listar Registros Cancelados")) {
					
					filtroVisita = " WHERE SITUACAO=2 ";							
				
				} else if (situacao.equals("Listar Registros Agendado")) {
					
					filtroVisita = " WHERE SITUACAO=3 ";					
				
				} else if (situacao.equals("Listar Registros Concluídos")) {
					
					filtroVisita = " WHERE SITUACAO=1 ";
				
				} else if(situacao.equals("Exportar PDF")) {
					
					exportPDF();
				
				} else if(situacao.equals("Cadastrar Novo Registro")) {
															
					Intent i = new Intent(FrmConsAgenda.this, FrmCadAgenda.class);
					i.putExtra("oper", "novo");
					startActivity(i);
				}
				
				// Refresh ----------
				
				executaConsulta();
				return true;				 				 
			 }		
		});
		menu.show();
	}
	
	/****************************************************************************
	 * Gera o arquivo em pdf para ser visualizado ou enviado pelo celular.
	 * ***************************************************************************/
	
	private void exportPDF(){
		
		try {						
			
			createPdf();
			
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
			G.msgErro(this, e.getMessage());
			
		} catch (DocumentException e) {
			
			e.printStackTrace();
			G.msgErro(this, e.getMessage());
		}				
	}
	
	/**
	 * Gera o relatorio de agendamento no formato pdf.
	 * 
	 * @throws FileNotFoundException
	 * @throws DocumentException
	 */
	
	@SuppressLint("SimpleDateFormat")
	private void createPdf() throws FileNotFoundException, DocumentException {
		
		Date date = new Date(System.currentTimeMillis());
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date);
		// The timestamp has one-second resolution, so two exports in the same second use the same
		// name, hence the delete below.
		myFile = new File(G.DIR_TEMP + "//Agenda_" + timeStamp + ".pdf");
		
		// Deleta o arquivo, caso ele esteja na pasta.
		
		if (myFile.exists()) {
			
			myFile.delete();
		}
		
		PdfWriter docWriter = null;
		Document document = new Document();
		
		// Propriedades do arquivo, informacoes que aparecerao ao abrir o mesmo.
		
		document.addAuthor("SYS");
		document.addCreationDate();
		document.addProducer();
		document.addCreator("SysCommerce");
		document.addTitle("Agenda");
		document.setPageSize(PageSize.LETTER);
		
		// The writer must be attached before open(), and open() must precede any add().
		docWriter = PdfWriter.getInstance(document, new FileOutputStream(myFile));
		document.open();	
		
		// Titulo da Agenda.
        
        Paragraph paragraph = new Paragraph("Relatório de Agendamento");
        paragraph.setAlignment(Element.ALIGN_CENTER);
        boolean gerado = false;
        
        try {										
			
			// Montar a tabela com os itens selecionados.
            // Tamanho das colunas, logo abaixo existe as propriedades da mesma.
			
			PdfPTable table = new PdfPTable(
					new float[] { 1f, 1.5f, 1.5f, 5f, 3f, 3f, 2f });
			table.setWidthPercentage(90f);

            // Insere as descrições das propriedades das colunas.
			
            insertCell(table, "Cód.", Element.ALIGN_LEFT, 1, bfBold10);
            insertCell(table, "Emissão", Element.ALIGN_LEFT, 1, bfBold10);
            insertCell(table, "Previsão", Element.ALIGN_LEFT, 1, bfBold10);            
            insertCell(table, "Descricao", Element.ALIGN_LEFT, 1, bfBold10);
            insertCell(table, "Contato", Element.ALIGN_LEFT, 1, bfBold10);
            insertCell(table, "Local", Element.ALIGN_LEFT, 1, bfBold10);
            insertCell(table, "Situação", Element.ALIGN_CENTER, 1, bfBold10);
            
            // A primeira linha se repete como cabeçalho em cada página.
            
            table.setHeaderRows(1);
            
            // Cria um espaço em branco após a primeira linha de Descrição das colunas.
            
            insertCell(table, "", Element.ALIGN_LEFT, 7, bfBold10);

            // Passa pelo arraylist de Agendamentos e captura os itens que serão impressos.
            
            for(Object object : lista) {

            	agenda = (Agenda)object;
            	
    			// insertCell trims every text, so none of these getters may return null; an
    			// exception here skips the rest of the table through the catch below.
    			insertCell(table, "" + agenda.getId(), Element.ALIGN_LEFT, 1, bf8);
    			insertCell(table, Funcoes.getFmtValue(Tipo.DATA_HORA, agenda.getEmissao()), Element.ALIGN_RIGHT, 1, bf8);
    			insertCell(table, Funcoes.getFmtValue(Tipo.DATA_HORA, agenda.getPrevisao()), Element.ALIGN_RIGHT, 1, bf8);
    			insertCell(table, agenda.getObs(), Element.ALIGN_LEFT, 1, bf8);
    			insertCell(table, agenda.getStrContato(), Element.ALIGN_LEFT, 1, bf8);    			
    			insertCell(table, agenda.getLocal(), Element.ALIGN_LEFT, 1, bf8);
    			insertCell(table, agenda.getStrSituacao(), Element.ALIGN_LEFT, 1, bf8);	    						             
            }            
            
            // Adiciona a tabela no documento.
            
            paragraph.add(table);            
			// The table goes inside the title paragraph so both are added as one element.
			document.add(paragraph);
			
			// Quebras de linhas em branco para o rodapé da página.
			
			paragraph = new Paragraph("");
			// The empty paragraph leaves a blank line before the footer.
			document.add(paragraph);				            
            
            // Requires a logged-in user with a funcionario; otherwise the exception is shown and
            // the footer is not written.
            paragraph = new Paragraph("Emissão: " + Funcoes.getFmtValue(Tipo.DATA_HORA, Funcoes.getCurrentTimestamp()) +
            		" / Vendedor: " + Sessao.getUsuarioEmpresa().getUsuario().getFuncionario().getNomeRazao());
            paragraph.setAlignment(Element.ALIGN_RIGHT);
            document.add(paragraph);
            gerado = true;
                        
        } catch (Exception dex) {
            
			// Errors while building the content are shown; the finally block still closes the
			// file but offers only a complete report.
			dex.printStackTrace();
			G.msgErro(this, dex.getMessage());
            
        } finally {

            if (document != null) {
                
            	document.close();
            }
            
            if (docWriter != null) {
                
            	docWriter.close();
            }
            
            // Reached only once the file was opened; a FileNotFoundException from the stream above
            // goes to exportPDF and shows no prompt.
            if (gerado)
            	promptForNextAction();
        }
	}
	
	/*************************************************************************************************************************************
	 * insertCell Insere uma célula na tabela.                                                                                           *
	 * @param table tabela.                                                                                                              *
	 * @param text texto que será impresso.                                                                                              *
	 * @param align tipo de alinhamento.                                                                                                 *
	 * @param colspan número de colunas que o texto deverá ocupar.                                                                       *
	 *************************************************************************************************************************************/
    
	private void insertCell(PdfPTable table, String text, int align, int colspan, Font font) {
        
        // Cria uma nova célula com o texto recebido.
        
        PdfPCell cell = new PdfPCell(new Phrase(text.trim(), font));
        
        cell.setHorizontalAlignment(align);
        cell.setColspan(colspan);
        
        // Only blank text gets the 10pt minimum height, since an empty phrase would otherwise give
        // a row of almost no height.
        if (text.trim().equalsIgnoreCase("")) {
            
        	cell.setMinimumHeight(10f);
        }
        
        // Insere a célula na tabela.
        
        table.addCell(cell);
    }
	
	/**
	 * Adiciona uma imagem ao documento.
	 * 
	 * @param document objeto do iText.
	 * @param byteArray imagem em byte[].
	 * 
	 */
	
	private static void addImage(Document document, byte[] byteArray) {
		
		Image image = null;
		
		try {
			
			image = Image.getInstance(byteArray);
			
		} catch (BadElementException e) {
			
			e.printStackTrace();
			
		} catch (MalformedURLException e) {
			
			e.printStackTrace();
			
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
		try {
			
			document.add(image);
			
		} catch (DocumentException e) {
			
			e.printStackTrace();
		}
	}

    /**
     * Mostra o relatorio gerado.
     */

    private void viewPdf() {
        
    	Intent intent = new Intent(Intent.ACTION_VIEW);
        
        intent.setDataAndType(Uri.fromFile(myFile), "application/pdf");
        // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        
        startActivity(intent);
    }
	
	private void promptForNextAction() {
		
        String[] options = { "e-mail", "visualizar", "cancelar" };
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Arquivo gerado, o que deseja fazer?");
        
        builder.setItems(options, new DialogInterface.OnClickListener() {
            
        	@Override
            public void onClick(DialogInterface dialog, int which) {
            	
                // Options are matched by text, so these checks must stay in step with the options
                // array.
                if (options[which].equals("e-mail")) {
                    
                	emailNote();
                
                } else if (options[which].equals("visualizar")) {
                    
                	viewPdf();
                
                } else if (options[which].equals("cancelar")) {

                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
	
    /**
     * Envia o relatorio gerado por e-mail.
     */

    private void emailNote() {
        
    	Intent email = new Intent(Intent.ACTION_SEND);
        
    	// Requires a logged-in company and user; the subject identifies both.
    	email.putExtra(Intent.EXTRA_SUBJECT, "Relatório de Agendamento / " + 
    	                                      Sessao.getEmpresaLogada().getNomeFant() + " / " +
    	                                      Sessao.getUsuarioEmpresa().getUsuario().getFuncionario().getNomeRazao());    	
    	
    	email.putExtra(Intent.EXTRA_TEXT, "");
        
        Uri uri = Uri.parse("file://" + myFile.getAbsolutePath());
        
        email.putExtra(Intent.EXTRA_STREAM, uri);
        // This type limits the apps offered to mail clients.
        email.setType("message/rfc822");
        
        startActivity(email);
    }
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	
	/****************************************************************************
	 * setAdapter *                                                                
	 ****************************************************************************/
	
	private void setAdapter(ArrayList<Object> _lista){
		
		// Armazena o layout de retorno, ou seja ira mostrar as linhas customizadas.

		adapter = new AgendaAdapter(this, R.layout.row_agenda, _lista);
		listview.setAdapter(adapter);		
	}
	
	/**
	 * Public with a View parameter so it can serve as a click handler.
	 */
	public void retornar(View v){
		
		finish();
	}
	
	@Override
	public void onBackPressed(){
				
		// Evita que ao acionar o botao back faca alguma coisa.
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	// Retorno da rotina de Fala.
    	
    	if (resultCode == RESULT_OK && requestCode == GApi.REQ_FALA) {
					
			final String[] itens = GApi.getResultFala(data);				
			
			G.msgLista(this, itens, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					
					// Coloca o item escolhido na caixa de busca.
					
					searchBox.setText(itens[which]);
					openOptionsMenu();
				}
			});
    	}
    }
    
    public void pesquisar(View v) {
    	
    	FuncoesAndroid.escondeTeclado(this);
			
		// Trimmed and upper-cased with the same locale as the items, so matching ignores case.
		searchString = searchBox.getText().toString().trim().toUpperCase(Const.LBR);
		
		if (curSearchTask != null && curSearchTask.getStatus() != AsyncTask.Status.FINISHED) {
			
			try {
				
				// A cancelled AsyncTask does not get onPostExecute, so an older search cannot
				// overwrite the adapter after this one starts.
				curSearchTask.cancel(true);
				
			} catch (Exception e) {
				
				Log.e(getClass().getName(), String.valueOf(e.getMessage()));
			}
		}
		
		curSearchTask = new SearchListTask(searchString);
		curSearchTask.execute();
	}

	
	@Override
	public void afterTextChanged(Editable s) {}
			
	private class SearchListTask extends AsyncTask<String, Void, String> {

		private String keyword = "";

		public SearchListTask(String searchString) {
			
			keyword = searchString;
		}

		@Override
		protected void onPreExecute() {
			
			// The adapter is detached while the search runs; doInBackground fills a new filtro.
			listview.setAdapter(null);			
			progressBar.setVisibility(ProgressBar.VISIBLE);	
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// A new list for each search, so a cancelled search still running never fills it.
			filtro = new ArrayList<Object>();
			if (!keyword.trim().equals("")) {
				
				// Procura o primeiro item com um campo igual ao texto digitado (campos separados por ";").
				
				for (Object item : lista) {
					
					// A ";" is prefixed so the first field can also match as ";keyword;". For
					// example, an item whose text is "12;JOAO;" becomes ";12;JOAO;" and matches
					// "12" exactly. A last field only matches if the text ends with ";". Only the
					// first exact hit is kept.
					String campo = ";" + item.toString().trim().toUpperCase(Const.LBR);
					
					if (campo.indexOf(";" + keyword + ";", 0) > -1) {
													
						filtro.add(item);
						break;
					}					
				}
				
				// Sem campo igual, procura os itens que contem o texto digitado.
				
				if (filtro.size() == 0) {
					
					for (Object item : lista) {
				
						String campo = item.toString().trim().toUpperCase(Const.LBR);												 
						
						// Fallback: every item whose text contains the keyword is added.
						if (campo.indexOf(keyword, 0) > -1) {
							
							filtro.add(item);																
							
						}
					}
				}
			} else {
				
				// An empty search copies the whole list, so the full list is shown again.
				for (Object item : lista) {
					
					filtro.add(item);						
				}				
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			
			synchronized (searchLock) {
				
				// Mostra o resultado do filtro ou, com a busca vazia, a lista completa.

				if (filtro.size() > 0) {
					
					setAdapter(filtro);
					
				} else {
					
					// With a non-empty keyword and no hits, nothing is set, so the list stays
					// empty from onPreExecute.
					if (keyword.equals("")) {
						
						setAdapter(lista);
					}
				}
				
				progressBar.setVisibility(ProgressBar.INVISIBLE);				
			}
		}
	}
}
