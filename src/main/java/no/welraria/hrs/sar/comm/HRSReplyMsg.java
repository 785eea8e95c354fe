/*
 * Pairs a reply object with a distribute flag; the no-argument form means distribute, with no
 * object.
 */
package no.welraria.hrs.sar.comm;

public class HRSReplyMsg
{
	boolean m_distribute;
	Object m_obj;

	public HRSReplyMsg()
	{
		m_distribute = true;
		m_obj = null;
	}

	public HRSReplyMsg(boolean dist,Object obj)
	{
		m_distribute = dist;
		m_obj = obj;
	}

	public boolean shallDistr()
	{
		return m_distribute;
	}

	public Object getObj()
	{
		return m_obj;
	}
}
