/*
 * Moves movement data in two directions. Incoming position reports arrive as XML text on a JMS
 * topic and are passed to a PositionUpdateReceiver, one call per identified object. Outgoing
 * routes and movement stops are written with Castor as XML files under the route directory. The
 * subscription exists only when the sara.receive.dynamic property is true; otherwise the receiver
 * and JMS fields stay null, and only the file-writing methods do anything. createRouteMovement and
 * stopMovement write to the same file name for a given track label and resource id.
 */
package no.welraria.hrs.sar.model;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.MessageListener;
import javax.jms.TextMessage;
import javax.naming.NamingException;

import no.welraria.geo.PositionOccurrence;
import no.welraria.hrs.sar.tools.Const;
import no.welraria.hrs.schema.IdItem;
import no.welraria.hrs.schema.Identity;
import no.welraria.hrs.schema.Movement;
import no.welraria.hrs.schema.ObjectReport;
import no.welraria.hrs.schema.Point;
import no.welraria.hrs.schema.Position;
import no.welraria.hrs.schema.PositionReport;
import no.welraria.hrs.schema.Route;
import no.welraria.hrs.schema.RouteMovement;
import no.welraria.hrs.schema.SensorReport;
import no.welraria.hrs.schema.TimePoint;
import no.welraria.hrs.schema.types.CategoryType;
import no.welraria.hrs.schema.types.MoveActionType;
import no.welraria.hrs.schema.types.RouteActionType;
import no.welraria.jms.CMRTopicConnectionWrapper;
import no.welraria.jms.CMRTopicSubscriberWrapper;
import no.welraria.tools.FileUtils;
import no.welraria.tools.Log;
import no.welraria.tools.Props;

import org.exolab.castor.types.Duration;
import org.exolab.castor.xml.Marshaller;

public class RouteReceiverSender
{
  private CMRTopicConnectionWrapper stf;
  private CMRTopicSubscriberWrapper stsw;

  private PositionUpdateReceiver receiver;

  public RouteReceiverSender(PositionUpdateReceiver aReceiver)  throws NamingException, IOException, JMSException
  {
    // Any value other than true, ignoring case, skips the JMS setup entirely; this includes an
    // absent property, which defaults to false.
    if (Props.getProperty("sara.receive.dynamic", "false").equalsIgnoreCase("true"))
    {
      receiver = aReceiver;
      stf = new CMRTopicConnectionWrapper(Props.getProperty("sara.jms.tcf"));
      stsw = new CMRTopicSubscriberWrapper(stf.getTopicConnection(), Props.getProperty("dynamic.topic.name", "dynamic"));
      // The listener only forwards to handleDynamicMessage, which catches every exception, so a
      // bad message is logged rather than thrown back to the JMS provider.
      stsw.setMessageListener(new MessageListener() {
        public void onMessage(javax.jms.Message aMsg)
        {
          handleDynamicMessage(aMsg);
        }
      });
    }
  }




  private void handleDynamicMessage(javax.jms.Message aMsg)
  {
    try
    {
      aMsg.getIntProperty("MSGTYPE");
      // The message must be a TextMessage holding a PositionReport document; any other message
      // type causes a ClassCastException, which the catch below logs.
      String msg = ((TextMessage)aMsg).getText();

      PositionReport lPosRep = PositionReport.unmarshal(new StringReader(msg));

      // pick out info of interest and handle
      if (lPosRep != null && lPosRep.getSensorReportCount() > 0)
      {
        // Only the first sensor report is read; any further sensor reports in the same message are
        // ignored.
        SensorReport lSens = lPosRep.getSensorReport(0);
        ObjectReport[] lReps = lSens.getObjectReport();

        int objCount = lSens.getObjectReportCount();

        for (int i=0; i<objCount; i++)
        {
          String factId = null;
          ObjectReport lObjRep = lReps[i];
          int idItemCount = lObjRep.getIdentity().getIdItemCount();
          // Every IdItem is checked, so when several are named uniqueIdentifier, ignoring case,
          // the last one wins. An object with none keeps a null factId and is not reported.
          for (int j=0; j<idItemCount; j++)
          {
            IdItem lIdIt = lObjRep.getIdentity().getIdItem(j);
            if (lIdIt.getName().equalsIgnoreCase("uniqueIdentifier"))
            {
              factId = lIdIt.getValue();
            }
          }

          // The last position in the object report is taken as the object's current one; latitude
          // and longitude are narrowed to float for the receiver.
          Position lPos = lObjRep.getPosition(lObjRep.getPositionCount()-1);
          if (factId != null)
          {
            receiver.positionUpdated(factId, lPos.getPoint().getLatitude().floatValue(), lPos.getPoint().getLongitude().floatValue());
          }
        }
      }
    }
    catch (Exception e)
    {
      Log.printStackTrace(e);
    }
  }

  public void createRouteMovement(FactTrack aFact, String relatedToId, String objType)
  {
    try
    {
      List positions = aFact.getPositionOccurrenceList();

      if (aFact.hasTimes())
      {
        RouteMovement rm = new RouteMovement();
        Route route = new Route();
        long durTime = 0L;
        long startTime = ((PositionOccurrence)positions.get(0)).getTime();
        // durations are cumulative, so the first point lies one second after the start
        long lastTime = ((PositionOccurrence)positions.get(0)).getTime() - 1000L;


        for (int i = 0; i < positions.size(); i++)
        {
          PositionOccurrence lPosOcc = (PositionOccurrence)positions.get(i);
          TimePoint lTP = new TimePoint();
          Point lPoint = new Point();
          lPoint.setLatitude(new BigDecimal(lPosOcc.getPosition().getLatitude()));
          lPoint.setLongitude(new BigDecimal(lPosOcc.getPosition().getLongitude()));
          // Worked example: with times 10000 and 25000 ms, lastTime starts at 9000, so durTime is
          // 1000 at the first point and 16000 at the second. Each duration is therefore the
          // point's time minus the first time, plus 1000.
          durTime += ((PositionOccurrence)positions.get(i)).getTime() - lastTime;
          lastTime = ((PositionOccurrence)positions.get(i)).getTime();
          Duration lDur = new Duration(durTime);
          lTP.setPoint(lPoint);
          lTP.setTimeDuration(lDur);
          route.addTimePoint(lTP);
        }

        route.setAction(RouteActionType.ADD);
        // Route and movement share the id label.relatedToId, which links the movement to this
        // route. For example, track "Bus" and resource "test" give "Bus.test"; the movement id
        // adds a Move prefix.
        route.setRouteId(aFact.getLabel() + "." + relatedToId);
        rm.setRoute(route);


        Movement lMov = new Movement();
        lMov.setAction(MoveActionType.START);
        lMov.setRouteId(aFact.getLabel() + "." + relatedToId);
        lMov.setObjectType(objType);
        lMov.setCategory(CategoryType.SEA);
        lMov.setMovementId("Move" + aFact.getLabel() + "." + relatedToId);
        // The start time is the time of the first position.
        lMov.setStartTime(new Date(startTime));
        Identity lId = new Identity();
        IdItem lIdIt = new IdItem();
        lIdIt.setName("uniqueIdentifier");
        lIdIt.setValue(relatedToId);
        lId .addIdItem(lIdIt);
        lMov.setIdentity(lId);

        rm.setMovement(lMov);

        // The file goes in the put folder under the route directory, named label_relatedToId.xml;
        // FileWriter replaces any existing file of that name.
        String fileName = Const.ROUTE_DIR + File.separator + "put" + File.separator + aFact.getLabel() + "_" + relatedToId +".xml";
        FileWriter repWriter = new FileWriter(fileName);
        Marshaller.marshal(rm, repWriter);
        repWriter.close();
      }
    }
    catch (Exception e)
    {
      Log.printStackTrace(e);
    }
  }

  public void stopMovement(String trackLabel, String resourceId)
  {
    try
    {
      // A stop carries only the action, category and the route and movement ids, built the same
      // way as in createRouteMovement; it has no object type, identity or start time.
      Movement lMov = new Movement();
      lMov.setAction(MoveActionType.STOP);
      lMov.setRouteId(trackLabel + "." + resourceId);
      lMov.setCategory(CategoryType.SEA);
      lMov.setMovementId("Move" + trackLabel + "." + resourceId);

      // This uses the same file name as createRouteMovement, so a stop replaces any route file
      // still present for this track and resource.
      String fileName = Const.ROUTE_DIR + File.separator + "put" + File.separator + trackLabel + "_" + resourceId +".xml";
      FileWriter repWriter = new FileWriter(fileName);
      Marshaller.marshal(lMov, repWriter);
      repWriter.close();
    }
    catch (Exception e)
    {
      Log.printStackTrace(e);
    }
  }

  /**
   * Manual run: loads a track from a fixed local file, labels it Bus, and writes its route for
   * resource id test with object type boat. The receiver passed in is null, which matters only
   * when dynamic receipt is switched on.
   */
  public static void main(String args[])
  {
    FactTrack lTrack = new FactTrack("Bus", null, FileUtils.getXmlDocFromFile("c:\\projects\\sara\\dev\\temp\\track.xml").getDocumentElement());
    RouteReceiverSender lrrs = null;
    try
    {
      lrrs = new RouteReceiverSender(null);
    }
    catch (NamingException e)
    {
      Log.printStackTrace(e);
    }
    catch (IOException e)
    {
      Log.printStackTrace(e);
    }
    catch (JMSException e)
    {
      Log.printStackTrace(e);
    }
    lrrs.createRouteMovement(lTrack, "test", "boat");
  }
}
