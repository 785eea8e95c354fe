/*
 * Turns a selection on an operation-type combo into a request for a new operation type. Both int
 * selection setters look up the string at the chosen index and send a "create_newoptype" document
 * to "FACTORY" instead of a fact update. The local selection is left unchanged and listeners are
 * not notified.
 */
package no.welraria.hrs.sar.model;

import java.util.Calendar;
import java.util.List;

import no.welraria.hrs.sar.tools.IDHelper;
import no.welraria.jms.JmsConst;

import org.w3c.dom.Element;

/**
 * Valg av operasjonstype. Et nytt valg sendes som en create_newoptype-melding i stedet for en faktaoppdatering.
 */
public class FactComboOpType extends FactCombo{
    public FactComboOpType(String aBusName,String aItemName,int aPos1,int aPos2,String aLabel,boolean aCompulsory,
                      String aRelation,boolean aEdit,String aOrigId, int aVersion,List aList,
                      int aSelectedItem)
    {
        super(aBusName,aItemName,aPos1,aPos2,aLabel,aCompulsory,
              aRelation,aEdit,aOrigId,aVersion,aList,aSelectedItem);
    }

    public void setSelectedValue(int aSelection){
        // slår opp verdien for valget uten å endre gjeldende valg
        int oldSelect=selectedIndex;
        selectedIndex=aSelection;
        // With entries a, b, c, aSelection 2 yields "c" and aSelection -1 yields "". An index past
        // the end makes get throw before anything is sent.
        String opType=getSelectedValue();
        selectedIndex=oldSelect;
        // The current selection stays unchanged; the message goes to "FACTORY" with message code
        // JmsConst.HRS_CREATE_NEW_OP_TYPE, not the JmsConst.HRS_UPDATE used for fact updates.
        org.w3c.dom.Document doc = this.getOwner().getDocumentBuilder().newDocument();
        Element rt=doc.createElement("create_newoptype");
        rt.setAttribute("datetime_data",""+Calendar.getInstance().getTime().getTime());
        rt.setAttribute("id",getIdOfRelatedOperation());
        rt.setAttribute("op_type",opType);
        doc.appendChild(rt);
        if(hasOwner()) getOwner().send(JmsConst.HRS_CREATE_NEW_OP_TYPE,getIdOfRelatedOperation(),"FACTORY",doc,
                                    IDHelper.getLocationOfOperation(getIdOfRelatedOperation()));
    }

    /**
     * Works like setSelectedValue(int), except that datetime_data takes aTime instead of the
     * sending time and aComment is added as an attribute.
     */
    public void setSelectedValue(int aSelection, long aTime, String aComment) {
        int oldSelect=selectedIndex;
        selectedIndex=aSelection;
        String opType=getSelectedValue();
        selectedIndex=oldSelect;
        org.w3c.dom.Document doc = this.getOwner().getDocumentBuilder().newDocument();
        if(doc!=null){
            Element rt=doc.createElement("create_newoptype");
            rt.setAttribute("datetime_data",""+aTime);
            rt.setAttribute("id",getIdOfRelatedOperation());
            rt.setAttribute("op_type",opType);
            rt.setAttribute("comment",aComment);
            doc.appendChild(rt);
            getOwner().send(JmsConst.HRS_CREATE_NEW_OP_TYPE,getIdOfRelatedOperation(),"FACTORY",doc,
                    IDHelper.getLocationOfOperation(getIdOfRelatedOperation()));
        }
    }

}
