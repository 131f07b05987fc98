/*
 * Android screen that creates or edits one scheduled visit and saves it to the local database.
 * onCreate first loads the visit into the static visita field, either by the "id" intent extra or
 * as a fresh default, and initComponents then fills the form from it. A client is picked by typing
 * its code (lookup on focus loss or Enter) or through the client search screen, and setCliente
 * copies that client's data into the form and the visit. gravar asks for confirmation, copies the
 * form back into visita with setVisita, writes it through AgendaDB, adds a calendar entry and
 * returns to the agenda list.
 */
package sys.commerce.view.agenda;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.sql.Timestamp;

import model.business.agenda.Agenda;
import model.business.agenda.SituacaoAgenda;
import model.business.agenda.TipoVisita;
import model.business.entidade.ViewEntidade;
import model.business.usuario.Sessao;

import sys.adapter.TipoVisitaAdapter;
import sys.commerce.R;
import sys.commerce.view.consulta.FrmConsAgenda;
import sys.commerce.view.consulta.FrmConsCliente;
import sys.offline.dao.AgendaDB;
import sys.offline.dao.ClienteDB;
import sys.offline.dao.TipoVisitaDB;
import sys.util.DroidUtil;
import sys.util.Funcoes;
import sys.util.FuncoesAndroid;
import sys.util.Tipo;
import sys.widget.TextView.TextViewDatePicker;
import sys.widget.TextView.TextViewTimePicker;

public class FrmCadAgenda extends Activity {

    /**
     * Request code for the client search; onActivityResult only acts on results carrying this
     * code.
     */
    private static final int SET_CLIENTE = 3;

    private static boolean readonly = false;

    /**
     * Static, so a single visit is held for the whole class; carregarVisita replaces it on every
     * onCreate, and setCliente and setVisita change it before it is saved.
     */
    private static Agenda visita = null;

    public Spinner spTipoVisita = null;

    public Spinner spSituacao = null;

    private EditText edtEmissao = null;

    private TextViewDatePicker edtPrevisaoDt = null;

    private TextViewTimePicker edtPrevisaoHr = null;

    private EditText edtConclusao = null;

    private EditText edtContatoNome = null;

    private EditText edtContatoFone = null;

    private EditText edtContatoEmail = null;

    private EditText edtTempoEstimado = null;

    private EditText edtLocal = null;

    public EditText edtCodCliente = null;

    public EditText edtCliente = null;

    private EditText edtObs = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_cad_agenda);

        FuncoesAndroid.setContext(this);

        // Must run before initComponents, which reads every field of visita.
        carregarVisita();
        initComponents();
    }

    private void carregarVisita() {
        // A missing "id" extra falls back to "0", so "15" loads record 15 while no extra builds a
        // new visit; a non-numeric value makes Integer.valueOf throw.
        int id = Integer.valueOf(getIntent().getStringExtra("id") != null ? getIntent().getStringExtra("id") : "0");
        if (id > 0) {
            AgendaDB agendaDB = new AgendaDB(this);
            visita = (Agenda) agendaDB.get(id);
            agendaDB.close();
        } else {
            // New visits start with id 0, status AGENDADO, emission and forecast set to now, the
            // logged-in seller, and sincronizado 0.
            visita = new Agenda();
            visita.setId(0);
            visita.setSituacao(SituacaoAgenda.AGENDADO.ordinal());
            visita.setEmissao(Funcoes.getCurrentTimestamp());
            visita.setPrevisao(Funcoes.getCurrentTimestamp());
            visita.setFuncionario(Sessao.getVendedorLogada());
            visita.setSincronizado(0);
        }
    }

    private void initComponents() {

        edtEmissao = (EditText) findViewById(R.id.edtEmissao);

        edtPrevisaoDt = (TextViewDatePicker) findViewById(R.id.edtPrevisaoDt);

        edtPrevisaoHr = (TextViewTimePicker) findViewById(R.id.edtPrevisaoHr);

        edtConclusao = (EditText) findViewById(R.id.edtConclusao);

        spTipoVisita = (Spinner) findViewById(R.id.spTipoVisita);

        spSituacao = (Spinner) findViewById(R.id.spSituacao);

        edtTempoEstimado = (EditText) findViewById(R.id.edtTempoEstimado);

        edtLocal = (EditText) findViewById(R.id.edtLocal);

        edtObs = (EditText) findViewById(R.id.edtObs);

        edtContatoNome = (EditText) findViewById(R.id.edtContatoNome);

        edtContatoFone = (EditText) findViewById(R.id.edtContatoFone);

        edtContatoEmail = (EditText) findViewById(R.id.edtContatoEmail);

        edtCodCliente = (EditText) findViewById(R.id.edtCodCliente);

        edtCliente = (EditText) findViewById(R.id.edtCliente);


        // Emission and conclusion are shown as formatted text, while the forecast timestamp is
        // split between the date picker and the time picker.
        edtEmissao.setText(Funcoes.getFmtValue(Tipo.DATA_HORA, visita.getEmissao()));
        edtPrevisaoDt.setDate(visita.getPrevisao());
        edtPrevisaoHr.setTime(visita.getPrevisao());
        edtConclusao.setText(Funcoes.getFmtValue(Tipo.DATA_HORA, visita.getConclusao()));
        edtContatoNome.setText(visita.getNomeEnt());
        edtContatoFone.setText(visita.getFoneEnt());
        edtContatoEmail.setText(visita.getMailEnt());
        edtTempoEstimado.setText(visita.getTempoEstimado());
        edtLocal.setText(visita.getLocal());
        edtObs.setText(visita.getObs());

        // Client fields are filled only when the visit already has an entity with a positive id.
        if (visita.getEntidade().getId() > 0) {
            edtCodCliente.setText(Funcoes.getFmtValue(Tipo.INTEIRO, visita.getEntidade().getId()));
            edtCliente.setText(Funcoes.getFmtValue(Tipo.TEXTO, visita.getEntidade().getNomeRazao()));
        }

        ArrayAdapter<SituacaoAgenda> mSituacao = new ArrayAdapter(this, R.layout.spinner_layout, R.id.spinnerTarget, SituacaoAgenda.values());
        spSituacao.setAdapter(mSituacao);
        // The status is stored as an ordinal, and the adapter lists values() in order, so the
        // stored number is also the spinner position; stored 0 selects position 0.
        spSituacao.setSelection(SituacaoAgenda.values()[visita.getSituacao()].ordinal());

        // The list is read before the database is closed, so the adapter only needs the returned
        // list.
        TipoVisitaDB tipoVisitaDB = new TipoVisitaDB(this);
        TipoVisitaAdapter tipoVisitaAdapter = new TipoVisitaAdapter(this, R.layout.spinner_layout, tipoVisitaDB.getLista());
        tipoVisitaDB.close();
        spTipoVisita.setAdapter(tipoVisitaAdapter);
        // Selects the position that DroidUtil.getIndex returns for the visit's type id.
        spTipoVisita.setSelection(DroidUtil.getIndex(spTipoVisita, visita.getTipoVisita().getId()));

        edtCodCliente.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the code field runs the client lookup with whatever code was typed.
                if (!hasFocus) {
                    setCliente(FrmCadAgenda.this);
                }
            }
        });

        // Enter runs the lookup once, on key up. Returning false lets the default key handling
        // continue.
        edtCodCliente.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    setCliente(FrmCadAgenda.this);
                }
                return false;
            }
        });
    }

    /**
     * Nothing is written unless validaCadastro passes and the user answers "Sim"; "Não" only
     * closes the dialog.
     */
    public void gravar(View v) {
        if (validaCadastro()) {
            AlertDialog.Builder msg = new AlertDialog.Builder(this);
            msg.setMessage("Gravar alterações deste registro?");
            msg.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Copies the form into visita first, so the database receives the edited
                        // values.
                        setVisita();
                        AgendaDB agendaDB = new AgendaDB(FrmCadAgenda.this);
                        boolean gravou = agendaDB.gravar(visita, true);
                        agendaDB.close();
                        if (gravou) {
                            Toast.makeText(FrmCadAgenda.this, "Dados do agendamento alterado com sucesso!", Toast.LENGTH_SHORT).show();
                            // Runs only after a successful save; receives the contact name, notes,
                            // location and the forecast time in milliseconds.
                            sys.util.Agenda.pushAppointmentsToCalender(FrmCadAgenda.this, visita.getNomeEnt(), visita.getObs(), visita.getLocal(), 0, visita.getPrevisao().getTime(),true, true);
                            Toast.makeText(FrmCadAgenda.this, "Efetuado registro no Caledario de Eventos: \n"+visita.toString(), Toast.LENGTH_LONG).show();
                            // Finishes this form before opening the agenda list, so the form is
                            // not left behind it.
                            finish();
                            startActivity(new Intent(FrmCadAgenda.this, FrmConsAgenda.class));
                        } else {
                            Toast.makeText(FrmCadAgenda.this, "Falha ao gravar dados da Agenda!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any exception during copy, save or calendar entry shows its message and
                        // keeps the form open.
                        Toast.makeText(FrmCadAgenda.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            msg.setNegativeButton("Não", null);
            msg.show();
        }
    }

    private void setVisita() {
        // Fallback forecast: the moment of saving, used when the picker values cannot be parsed.
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        try {
            java.sql.Time time = Funcoes.strTimetoTime(edtPrevisaoHr.getTime());
            java.sql.Date date = Funcoes.strToDate(edtPrevisaoDt.getDate());
            // Joins the date text, a space, the time text (such as 14:30:00) and ".000000" into
            // one string, then parses it as the forecast timestamp.
            timestamp = Funcoes.strToTimeStamp1(date + " " + time + ".000000");

        } catch (Exception e) {
            // invalid date/time input: keep the current time as the forecast
        }
        visita.setPrevisao(timestamp);
        visita.setFuncionario(Sessao.getVendedorLogada());
        // Both spinners are read as their selected objects, the type stored as the object and the
        // status as its ordinal.
        visita.setTipoVisita((TipoVisita) spTipoVisita.getSelectedItem());
        visita.setSituacao(((SituacaoAgenda) spSituacao.getSelectedItem()).ordinal());
        visita.setMailEnt(edtContatoEmail.getText().toString());
        visita.setFoneEnt(edtContatoFone.getText().toString());
        visita.setNomeEnt(edtContatoNome.getText().toString());
        visita.setTempoEstimado(edtTempoEstimado.getText().toString());
        visita.setLocal(edtLocal.getText().toString());
        visita.setObs(edtObs.getText().toString());
        // The conclusion is stamped with the current time on every save with status CONCLUIDO, so
        // saving a concluded visit again moves that stamp.
        if (SituacaoAgenda.values()[visita.getSituacao()] == SituacaoAgenda.CONCLUIDO) {
            visita.setConclusao(Funcoes.getCurrentTimestamp());
        }
        // Each save sets sincronizado to 0, marking the record as changed locally.
        visita.setSincronizado(0);
    }

    private boolean validaCadastro() {
        return true;
    }

    public void cancelar(View v) {
        finish();
    }

    // back button is disabled on this screen
    @Override
    public void onBackPressed() {
    }

    /**
     * Opens the client search with "retorno" set to "visita" only when readonly is false; the
     * choice comes back through onActivityResult.
     */
    public void buscaCliente(View v) {
        if (!readonly) {
            Intent i = new Intent(this, FrmConsCliente.class);
            i.putExtra("retorno", "visita");
            startActivityForResult(i, SET_CLIENTE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SET_CLIENTE:
                if (resultCode == Activity.RESULT_OK) {
                    // Puts the returned id in the code field and runs the lookup at once instead
                    // of waiting for a focus change.
                    edtCodCliente.setText(data.getStringExtra("id"));
                    edtCodCliente.requestFocus();
                    setCliente(FrmCadAgenda.this);
                }
                break;
        }
    }

    /**
     * Reads the typed code, converts it with Funcoes.strToInt and loads the client from the local
     * database before updating the form.
     */
    public void setCliente(Context context) {

        ClienteDB clienteDB = new ClienteDB(context);
        ViewEntidade cli = (ViewEntidade) clienteDB.get(Funcoes.strToInt(edtCodCliente.getText().toString()));
        clienteDB.close();

        if (cli != null && cli.getId() > 0) {
            edtCodCliente.setText(Funcoes.getFmtValue(Tipo.CODIGO, cli.getId()));
            edtCliente.setText(Funcoes.getFmtValue(Tipo.TEXTO, cli.getNomeRazao()));

            // A found client overwrites the contact name, phone, email and location fields,
            // replacing anything typed there.
            edtContatoNome.setText(Funcoes.getFmtValue(Tipo.TEXTO, cli.getNomeRazao()));
            edtContatoFone.setText(Funcoes.getFmtValue(Tipo.TEXTO, cli.getTelefone()));
            edtContatoEmail.setText(Funcoes.getFmtValue(Tipo.TEXTO, cli.getEmail()));
            edtLocal.setText(Funcoes.getFmtValue(Tipo.TEXTO, cli.getStrEndereco()));

            // The entity is attached to the visit only when the lookup finds a client with a
            // positive id.
            visita.setEntidade(cli);
        } else {
            // An unknown code clears only the two client fields; the visit keeps its previous
            // entity and the contact fields stay as they were.
            edtCodCliente.setText("");
            edtCliente.setText("");
        }

    }
}
