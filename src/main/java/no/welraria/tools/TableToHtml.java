package no.welraria.tools;

import java.io.File;
import java.net.MalformedURLException;

import javax.swing.JOptionPane;
import javax.swing.JTable;

public class TableToHtml
{
  private final static String th = "<TH>";
  private final static String the = "</TH>";
  private final static String tr = "<TR>";
  private final static String tre = "</TR>\n";
  private final static String td = "<TD>";
  private final static String tde = "</TD>";

  private final static String style = "<style type=\"text/css\">\n"+
      "body {\n"+
      " margin-left: 10%;\n"+
      " margin-right: 10%;\n"+
      " font-family: sans-serif\n"+
      " }"+
      "table {\n"+
      " margin-left: -4%\n"+
      " font-family: sans-serif;\n"+
      " background: black;\n"+
      " border-width: 2;\n"+
      "    border-color: black;\n"+
      " }\n"+
      "th { font-family: sans-serif; background: rgb(204, 204, 153) }\n"+
      "td { font-family: sans-serif; background: rgb(255, 255, 153) }\n"+
      "</style>\n";

  public TableToHtml()
  {
  }

  /**
   * The method converts a table to a HTML table, writes it to a file and
   * presents it in a viewer
   *
   * @param aTable The table
   * @param aTitle The title of the page
   * @param aFileName The file to write the html code to
   */
  public void showTableInViewer(JTable aTable, String aTitle, String aFileName)
  {
    // Nothing is shown unless the file was written.
    if (HtmlConst.toFile(aFileName, getHtmlTable(aTable, aTitle)))
    {
      File f = new File(aFileName);
      try
      {
        BrowserControl.displayURL(f.toURL());
      }
      catch (MalformedURLException e)
      {
        JOptionPane.showMessageDialog(null,
            "Greide ikke vise tabell, filen kan åpnes i fra utforsker, og er plassert på sølgende sted :"+aFileName);
      }
    }
  }

  /**
   * The method converts a table to a HTML table
   *
   * @param aTable The table
   * @return Holds the string for the html code (html table)
   */
  public String getHtmlTable(JTable aTable, String aTitle)
  {
    StringBuffer ret = new StringBuffer("<HTML>\n<HEAD>");
    ret.append(style);
    ret.append("</HEAD>\n<BODY>\n<H1>");
    ret.append(aTitle);
    ret.append("</H1>\n");
    ret.append("<TABLE width=100% >\n");
    ret.append(tr);
    for (int i=0; i<aTable.getColumnCount(); i++)
    {
      ret.append(th);
      ret.append(aTable.getColumnName(i));
      ret.append(the);
    }
    ret.append(tre);
    for (int i=0; i<aTable.getRowCount(); i++)
    {
      ret.append(tr);
      for (int j=0; j<aTable.getColumnCount(); j++)
      {
        ret.append(td);
        // Cell text and the title are written without HTML escaping, so '<' or '&' in data is read
        // as markup.
        if (aTable.getValueAt(i,j)!= null) ret.append(aTable.getValueAt(i,j).toString());
        else ret.append("");
        ret.append(tde);
      }
      ret.append(tre);
    }
    ret.append("</TABLE>\n");
    ret.append("</BODY>\n</HTML>");
    return ret.toString();
  }

  public static void main(String[] args)
  {
    TableToHtml tableToHtml1 = new TableToHtml();
    JTable tab = new JTable(4,5);
    for (int i=0; i<4; i++)
    {
      for (int j=0; j<5; j++)
      {
        tab.setValueAt(i+","+j,i,j);
      }
    }
    tableToHtml1.showTableInViewer(tab,"Testing","tmp");
  }
}
