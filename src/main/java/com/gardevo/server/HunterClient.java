/*
 * Runs one blocking request/reply exchange with the game server per call. Each Request method
 * opens a new socket channel to the address stored by Init and writes one frame built by
 * MakeHeader plus request fields. It then blocks in Recv until a whole reply frame has arrived.
 * Recv passes the frame to OnRecv, which picks a Handle_ parser by message id; that parser builds
 * a typed response and hands it to the matching On callback. The callbacks copy results into the
 * shared mResult, the gift list or mRP, which callers read through the Get accessors once the
 * request returns. A timer closes the channel when no complete reply arrives within
 * mResponseTimeout milliseconds.
 */
package com.gardevo.server;

import com.belrefen.loveserver.Form_Gift_List;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HunterClient 
{
	public boolean mEnd = true;
	public String mServerIP = null;
	/**
	 * Connect masks this with 0xffff, so ports above 32767 can be stored as negative shorts: 40000
	 * is stored as -25536 and masks back to 40000.
	 */
	public short mServerPort = 0;   
	public int mSleep = 1000;
	public SocketChannel mSocketChannel = null;
	/**
	 * Milliseconds that Recv waits for a complete reply before NotifyTimeout closes the channel;
	 * the default is 10 seconds.
	 */
	public int mResponseTimeout = 10000;
	/**
	 * Send buffer reused by every request and cleared by MakeHeader. It holds 102400 bytes, so a
	 * request whose header plus body is larger makes the put calls throw BufferOverflowException.
	 */
	ByteBuffer mSB = ByteBuffer.allocate(100*1024);
	/**
	 * Receive buffer for one reply frame; its capacity is also the largest frame length Recv
	 * accepts.
	 */
	ByteBuffer mRB = ByteBuffer.allocate(100*1024);
	/**
	 * Replaced on each Recv, because a cancelled Timer cannot schedule new tasks.
	 */
	Timer mTimer = new Timer();

	/**
	 * Identity fields set by Init and written into the header of every request.
	 */
	String mPhoneNumber;
	short mMarket;
	byte mTelecom;
	String mPhoneModel;
	String mGoogleKey;
	
	/**
	 * Shared result slot overwritten by the On callbacks. Fields that a given reply does not set
	 * keep their values from earlier requests.
	 */
	public MyResponse mResult = new MyResponse();
	/**
	 * Cleared and rebuilt by OnPresentList on each present list reply.
	 */
	private ArrayList<Form_Gift_List> m_cGift_list = new ArrayList<Form_Gift_List>();
	public ArrayList<Form_Gift_List> GetGiftList(){return m_cGift_list;} 
	
	//version check status
	public ResponseVersionCheck mRP = new ResponseVersionCheck();
	/**
	 * mRP is replaced by Handle_SC_VERSION_CHECK, so these getters return the most recent version
	 * check reply.
	 */
	public short GetCode(){return mRP.mCode;} 
	public String GetCurVersion(){return mRP.mCurrentVersion;} 
	public String GetNewVersion(){return mRP.mNewVersion;} 
	public String GetDownURL(){return mRP.mDownUrl;} 
	
	//result value	
	public MyResponse GetResultValue(){ return mResult;} 
	public long GetMyLongDmy(){return mResult.longDmy1;} 
	public String GetMyStrDmy(){return mResult.strDmy1;} 
	public String GetMyStrMsg(){return mResult.mMessage;}
	public short GetMyShortCode(){return mResult.mCode;}
	public int GetMyIntDmy(){return mResult.intDmy1;}
	/**
	 * Every On callback except OnVersionCheck sets this to 1. SetMyBoolean lets a caller clear it
	 * before a request and check afterwards whether a reply was handled.
	 */
	public int GetMyBoolean(){return mResult.bServerWorkCheck;}
	public byte[] GetMyByteDmy(){return mResult.byteDmy;}
	public void SetMyBoolean(int is){mResult.bServerWorkCheck = is;}
	
	/**
	 * Written both by Handle_SC_USER_REGISTER and by OnUserRegister, with the same value.
	 */
	private short UserRegiCode = 0;
	public short getUserRegiCode() {return UserRegiCode;}
	
	/**
	 * Runs on the Timer thread. Closing the channel makes the blocked read in Recv throw
	 * AsynchronousCloseException, an IOException, so Recv returns false.
	 */
	public class NotifyTimeout extends TimerTask
	{
		private HunterClient mClient = null;
		public NotifyTimeout(HunterClient client)
		{
			mClient = client;
		}		
		@Override
		public void run()
		{
			System.out.println(">>> ResponseTimeout");
			this.cancel();
			mClient.Close();
		}
	}

	
	protected void OnPing(ResponsePing rp)
	{
		// mMiliscond is the round trip that Handle_SC_PING computes from the echoed send time.
		System.out.println("OnPing >> " + rp.mCode + ", " + rp.mMessage + ", " + rp.mMiliscond + "ms, " + rp.mRecvData);
		mResult.bServerWorkCheck = 1;
	}
	protected void OnUserRegister(ResponseUserRegister rp)
	{
		System.out.println("OnUserRegister >> " + rp.mCode + ", " + rp.mMessage);
		
		UserRegiCode = rp.mCode;
		mResult.mCode = rp.mCode;
		mResult.mMessage = rp.mMessage.toString();
		mResult.bServerWorkCheck = 1;		
	}
	protected void OnUserDataLoad(ResponseUserDataLoad rp)
	{
		System.out.println("OnUserDataLoad >> " + rp.mCode + ", " + rp.mMessage);
		System.out.println("user_data_size=" + rp.mUserData.length);
		System.out.println("user_data=");
		
		// Prints the payload in 10000-byte chunks. For 25000 bytes, r is 2: two chunks are decoded
		// as EUC-KR, then the remaining 5000 bytes are printed with the default charset.
		int r =rp.mUserData.length/10000;
		ByteBuffer bb = ByteBuffer.wrap(rp.mUserData);
		byte[] tmp;
		for(int i =0; i <r ; i ++)
		{
			tmp = new byte[10000];
			try{bb.get(tmp);}catch(Exception e){}
			try
			{
				System.out.println("10000 byte=" + new String(tmp, "EUC-KR"));
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		if(bb.remaining()>0)
		{
			tmp = new byte[bb.remaining()];
			try{bb.get(tmp);}catch(Exception e){}	
			System.out.println(tmp.length + " byte=" + new String(tmp));
		}
		
		mResult.mCode = rp.mCode;
		// The length goes to intDmy1 and the raw array to byteDmy, so callers get both from
		// mResult.
		mResult.intDmy1 = rp.mUserData.length;
		mResult.byteDmy = rp.mUserData;
		mResult.bServerWorkCheck = 1;	
	}
	protected void OnUserDataSave(ResponseUserDataSave rp)
	{
		System.out.println("OnUserDataSave >> " + rp.mCode + ", " + rp.mMessage);
		
		mResult.mCode = rp.mCode;
		mResult.mMessage = rp.mMessage;
		mResult.bServerWorkCheck = 1;
	}
	protected void OnItemBuyKey(ResponseItemBuyKey rp)
	{
		System.out.println("OnItemBuyKey >> " + rp.mCode + ", " + rp.mMessage + ", key=" + rp.mKey);
		
		mResult.mCode = rp.mCode;
		mResult.mMessage = rp.mMessage;
		mResult.longDmy1 = rp.mKey;
		mResult.bServerWorkCheck = 1;	
	}
	protected void OnItemBuyLog(ResponseItemBuyLog rp)
	{
		System.out.println("OnItemBuyLog >> " + rp.mCode + ", " + rp.mMessage);
		
		mResult.mCode = rp.mCode;
		mResult.mMessage = rp.mMessage;
		mResult.bServerWorkCheck = 1;	
	}
	protected void OnPresentSend(ResponsePresentSend rp)
	{
		System.out.println("OnPresentSend >> " + rp.mCode + ", " + rp.mMessage);
		
		mResult.mCode = rp.mCode;
		mResult.mMessage = rp.mMessage;
		mResult.bServerWorkCheck = 1;
	}
	protected void OnPresentList(ResponsePresentList rp)
	{
		System.out.println("OnPresentList >> " + rp.mCode + ", " + rp.mMessage);
		
		int size = rp.mPresentList.size();
		// Summary string: the count, then four space-separated fields per gift. For two gifts it
		// reads "2 idx code num date idx code num date ".
		String temp = size + " ";
		
		m_cGift_list.clear();

		for(int i = 0 ; i < size; i ++)
		{
			HunterPresent hp = rp.mPresentList.get(i);
			
			temp += hp.mPresentIdx + " " + hp.mItemCode + " " + hp.mItemNum + " " + hp.mSendDate + " ";
			
			Form_Gift_List temp1 = new Form_Gift_List();
			// Each gift is filled with its present index, item code, item count and message, plus
			// an empty string.
			temp1.SetMember(hp.mPresentIdx, hp.mItemCode, hp.mItemNum, hp.mMsg, "");
			temp1.SetGiftCNT(hp.mItemNum);
			
			m_cGift_list.add(temp1);
		}
		System.out.println("PresentList >> " + temp);
		
		mResult.mCode = rp.mCode;
		mResult.mMessage = rp.mMessage;
		mResult.strDmy1 = temp;
		mResult.bServerWorkCheck = 1;
	}
	
	protected void OnPresentRecv(ResponsePresentRecv rp)
	{
		System.out.println("OnPresentRecv >> " + rp.mCode + ", " + rp.mMessage + ", 선물인덱스=" + rp.mPresentIdx);
		
		mResult.mCode = rp.mCode;
		// The message is cleared here rather than copied; only the code and the present index are
		// reported.
		mResult.mMessage = "";
		mResult.intDmy1 = rp.mPresentIdx;
		mResult.bServerWorkCheck = 1;	
	}
	protected void OnLogin(ResponseLogin rp)
	{
		System.out.println("OnLogin >> " + rp.mCode + ", " + rp.mMessage + ", Block=" + rp.mBlock + ", PresentNum=" + rp.mPresentNum);
		
		mResult.mCode = rp.mCode;
		mResult.mMessage = rp.mMessage;
		mResult.bServerWorkCheck = 1;
	}
	protected void OnLogout(ResponseLogout rp)
	{
		System.out.println("OnLogout >> " + rp.mCode + ", " + rp.mMessage);
		mResult.mCode = rp.mCode;
		mResult.mMessage = rp.mMessage;
		mResult.bServerWorkCheck = 1;
	}
	protected void OnVersionCheck(ResponseVersionCheck rp)
	{
		// Only logs the reply; Handle_SC_VERSION_CHECK has already stored it in mRP before calling
		// this.
		System.out.println("OnVersionCheck >> " + rp.mCode + ", " + rp.mMessage + ", cur=" + rp.mCurrentVersion + ", new=" + rp.mNewVersion + ", url=" + rp.mDownUrl);
	}
	
	/**
	 * Must be called before any Request method; it only stores values and opens no connection.
	 */
	public void Init(String ip, short port, String phone_number, short market, byte telecom, String phone_model, String google_key)
	{
		mServerIP = ip;
	    mServerPort = port;
		mPhoneNumber = phone_number;
		mMarket = market;
		mTelecom = telecom;
		mPhoneModel = phone_model;
		mGoogleKey = google_key;
	}
	public void SetResponseTimeout(int response_timeout)
	{
		mResponseTimeout = response_timeout;
	}
	
	/**
	 * Blocking connect. An IOException gives false and leaves mSocketChannel null.
	 */
	public boolean Connect(String ip, short port)
	{
		mSocketChannel = null;
		boolean ret = false;
		try
		{
			mSocketChannel = SocketChannel.open(new InetSocketAddress(ip, port & 0xffff));
			ret = true;
		}
		catch (IOException e){}
		return ret;
	}   
	/**
	 * Requires a channel from an earlier successful Connect; IOExceptions from close are ignored.
	 */
	public void Close()
	{
		try
		{
			mSocketChannel.close();
		}
		catch (IOException e){}
	}   
	/**
	 * On a blocking channel a single write sends every remaining byte. Returns false only on
	 * IOException.
	 */
	public boolean Send(ByteBuffer bb)
	{
		boolean ret = false;
		try
		{
			mSocketChannel.write(bb);
			ret = true;
		}
		catch (IOException e){}
		return ret;
	}
	/**
	 * Reads until the buffer holds the full frame named by the header length, then dispatches it.
	 * Returns true only when a frame of at least 6 bytes was handled without underflow.
	 */
	public boolean Recv()
	{
		 boolean ret = false;
		 int len = 0;
		 short msg;
		 mRB.clear();
		 // Restarts the timeout for this reply; the old timer is cancelled first so an earlier
		 // deadline cannot close the new channel.
		 mTimer.cancel();
		 mTimer = new Timer();
		 mTimer.schedule(new NotifyTimeout(this), mResponseTimeout);
		 while(true)
		 {
			 try
			 {
				 // A read of -1 means the server closed the stream before a whole frame arrived.
				 if(mSocketChannel.read(mRB) < 0)
				 {
					 mTimer.cancel();
					 Close();
					 return ret;
				 }
			 }
			 catch (IOException e)
			 {
				 mTimer.cancel();
				 Close();
				 return ret;
			 }		 
			 // The 6-byte header, an int length plus a short id, is needed before the length can
			 // be checked.
			 if(mRB.position() < 6)
			 {
				 continue;
			 }			 
			 // header: total length (int) at 0, message id (short) at 4
			 len = mRB.getInt(0);
			 msg  = mRB.getShort(4);
			 // Rejects lengths that cannot fit in mRB, for example 200000 against 102400. Without
			 // this, a full buffer would make read return 0 and the loop would spin until the
			 // timeout.
			 if(len < 0 || len > mRB.capacity())
			 {
				 mTimer.cancel();
				 Close();
				 return ret;
			 }
			 // The length counts the header too, as the requests set it to the final write
			 // position.
			 if(mRB.position() < len) continue;
			 break;
		 }
		 mTimer.cancel();
		// Copies exactly len bytes from the start of the buffer; any bytes read past the frame are
		// dropped by the next clear.
		byte[] data = new byte[len];
		mRB.flip();
		mRB.get(data);
		// A frame shorter than the header is not dispatched, and false is returned.
		if(data.length >= 6)
		{
			try
			{
				OnRecv(len, msg, data);
			}
			catch (BufferUnderflowException e)
			{
				Close();
				return ret;
			}
		 	try
			{
				// Each connection carries one request and one reply, so the next Request opens a
				// new one.
				mSocketChannel.close();
			}
			catch (IOException e){}

			ret = true;
		}		
		return ret;
	}	
	 /**
	  * Splits frames from bb using a short length read at the current position. Whole frames are
	  * copied into a temporary array, and compact keeps any partial frame for the next read.
	  */
	 public void CheckPacket(SocketChannel sc, ByteBuffer bb)
	 {
		bb.flip();
		short len;
		while(bb.remaining() > 4)
		{
			bb.mark();
			len  = bb.getShort(bb.position());			
			if(bb.remaining() < len) break;
			bb.reset();
			byte[] data = new byte[len];
			bb.get(data);		
		}
		bb.compact();
	 }

	/**
	 * Unknown ids are only logged, and Recv still returns true for them.
	 */
	public void OnRecv(int len, short msg, byte[] data)
	{
		switch(msg)
		{
			case HunterMsg.SC_PING: Handle_SC_PING(data); break;
			case HunterMsg.SC_USER_REGISTER: Handle_SC_USER_REGISTER(data); break;
			case HunterMsg.SC_USER_DATA_LOAD: Handle_SC_USER_DATA_LOAD(data); break;
			case HunterMsg.SC_USER_DATA_SAVE: Handle_SC_USER_DATA_SAVE(data); break;
			case HunterMsg.SC_ITEM_BUY_KEY: Handle_SC_ITEM_BUY_KEY(data); break;
			case HunterMsg.SC_ITEM_BUY_LOG: Handle_SC_ITEM_BUY_LOG(data); break;
			case HunterMsg.SC_PRESENT_SEND: Handle_SC_PRESENT_SEND(data); break;
			case HunterMsg.SC_PRESENT_LIST: Handle_SC_PRESENT_LIST(data); break;
			case HunterMsg.SC_PRESENT_RECV: Handle_SC_PRESENT_RECV(data); break;
			case HunterMsg.SC_LOGIN: Handle_SC_LOGIN(data); break;
			case HunterMsg.SC_LOGOUT: Handle_SC_LOGOUT(data); break;
			case HunterMsg.SC_VERSION_CHECK: Handle_SC_VERSION_CHECK(data); break;		
			default : System.out.println(">>> case-default(), len-" + len + ", msg-" + msg); break;
		}             
	}
	
	/**
	 * Layout, big-endian: int length placeholder 0 at offset 0, short msg at 4, encoded phone
	 * number, short market, byte telecom, then model and key, each as an int byte count followed
	 * by the bytes. Callers overwrite offset 0 with the final position after writing the body.
	 */
	public void MakeHeader(ByteBuffer bb, short msg, String phone_num, short market, byte telecom, String phone_model, String google_key)
	{
		bb.clear();
		bb.putInt(0);
		bb.putShort(msg);
		byte[] enc_phone_num = Encryptor.Encode(phone_num.getBytes(), 16);
		bb.put(enc_phone_num);
		bb.putShort(market);
		bb.put(telecom);
		// The prefix counts bytes in the default charset, not characters; "ab가" in UTF-8 is 5
		// bytes.
		bb.putInt(phone_model.getBytes().length);
		bb.put(phone_model.getBytes());
		bb.putInt(google_key.getBytes().length);
		bb.put(google_key.getBytes());
	}
	
	/**
	 * Reads the header fields back in the order MakeHeader writes them, taking the encoded phone
	 * number as 16 bytes.
	 */
	public void ParseHeader(ByteBuffer bb, int len, short msg, String phone_num, short market, byte telecom, String phone_model, String google_key)
	{
		int len_m;
		short msg_m;
		byte[] enc_phone_num = new byte[16];
		short market_m;
		byte telecom_m;
		
		len_m = bb.getInt();
		msg_m = bb.getShort();
		bb.get(enc_phone_num);
		String phone_num_m = new String(Encryptor.Decode(enc_phone_num, 16));
		market_m = bb.getShort();
		telecom_m = bb.get();
		
		int len_model;
		len_model = bb.getInt();
		byte[] by_model = readBytes(bb, len_model);
		String phone_model_m = new String(by_model);
		
		int len_googlekey;
		len_googlekey = bb.getInt();
		byte[] by_googlekey = readBytes(bb, len_googlekey);
		String google_key_m = new String(by_googlekey);		
	}	
	/**
	 * Body is the current time as a long and an int. Handle_SC_PING reads the long back from the
	 * reply and subtracts it from the time of arrival.
	 */
	public boolean RequestPing()
	{
		 boolean ret = false;
		 
		 if(!Connect(mServerIP, mServerPort))
		 {
			 return ret;
		 }
		 mSB.clear();
		 MakeHeader(mSB, HunterMsg.CS_PING, mPhoneNumber, mMarket, mTelecom, mPhoneModel, mGoogleKey);
		 mSB.putLong(System.currentTimeMillis());
		 mSB.putInt(2012);
		 // Patches the total length, the header plus 12 body bytes, into offset 0 before flipping
		 // for the write.
		 mSB.putInt(0, mSB.position());
		 mSB.flip();
		 Send(mSB);
		 ret = Recv();
		 return ret;
	} 
	public boolean RequestUserRegister()
	{
		 boolean ret = false;
		 
		 if(!Connect(mServerIP, mServerPort))
		 {
			 return ret;
		 }
		 // MakeHeader clears mSB itself, so no explicit clear is needed here.
		 MakeHeader(mSB, HunterMsg.CS_USER_REGISTER, mPhoneNumber, mMarket, mTelecom, mPhoneModel, mGoogleKey);
		 mSB.putInt(0, mSB.position());
		 mSB.flip();
		 Send(mSB);
		 ret = Recv();
		 return ret;
	} 
	
	public boolean RequestUserDataLoad()
	{
		 boolean ret = false;
		 
		 if(!Connect(mServerIP, mServerPort))
		 {
			 return ret;
		 }
		 MakeHeader(mSB, HunterMsg.CS_USER_DATA_LOAD, mPhoneNumber, mMarket, mTelecom, mPhoneModel, mGoogleKey);
		 mSB.putInt(0, mSB.position());
		 mSB.flip();
		 Send(mSB);
		 ret = Recv();
		 return ret;
	} 
	
	public boolean RequestUserDataSave(byte[] user_data)
	{
		 boolean ret = false;
		 
		 if(!Connect(mServerIP, mServerPort))
		 {
			 return ret;
		 }
		 MakeHeader(mSB, HunterMsg.CS_USER_DATA_SAVE, mPhoneNumber, mMarket, mTelecom, mPhoneModel, mGoogleKey);
		 // Length-prefixed payload; the header plus the data must fit in the 102400-byte mSB.
		 mSB.putInt(user_data.length);
		 mSB.put(user_data);
		 mSB.putInt(0, mSB.position());
		 mSB.flip();
		 Send(mSB);
		 ret = Recv();
		 return ret;
	} 
	
	public boolean RequestItemBuyKey()
	{
		 boolean ret = false;
		 
		 if(!Connect(mServerIP, mServerPort))
		 {
			 return ret;
		 }
		 MakeHeader(mSB, HunterMsg.CS_ITEM_BUY_KEY, mPhoneNumber, mMarket, mTelecom, mPhoneModel, mGoogleKey);
		 mSB.putInt(0, mSB.position());
		 mSB.flip();
		 Send(mSB);
		 ret = Recv();
		 return ret;
	} 
	
	public boolean RequestItemBuyLog(short item_code, short item_num, long item_buy_key, String log_msg )
	{
		 boolean ret = false;
		 
		 if(!Connect(mServerIP, mServerPort))
		 {
			 return ret;
		 }
		 MakeHeader(mSB, HunterMsg.CS_ITEM_BUY_LOG, mPhoneNumber, mMarket, mTelecom, mPhoneModel, mGoogleKey);
		 
		 // Body: short item code, short item count, long buy key, then the log message as a byte
		 // count and bytes in the default charset.
		 mSB.putShort(item_code);
		 mSB.putShort(item_num);
		 mSB.putLong(item_buy_key);
		 mSB.putInt(log_msg.getBytes().length);
		 mSB.put(log_msg.getBytes());
		 
		 mSB.putInt(0, mSB.position());
		 mSB.flip();
		 Send(mSB);
		 ret = Recv();
		 return ret;
	} 
	
	public boolean RequestPresentSend(String sender, String recver, short item_code, short item_num, String message)
	{
		 boolean ret = false;
		 
		 if(!Connect(mServerIP, mServerPort))
		 {
			 return ret;
		 }
		 MakeHeader(mSB, HunterMsg.CS_PRESENT_SEND, mPhoneNumber, mMarket, mTelecom, mPhoneModel, mGoogleKey);
		 
		 // Sender and receiver are encoded the same way as the phone number in the header.
		 byte[] enc_sender = Encryptor.Encode(sender.getBytes(), 16);
		 byte[] enc_recver = Encryptor.Encode(recver.getBytes(), 16);
		 mSB.put(enc_sender);
		 mSB.put(enc_recver);			 
		 mSB.putShort(item_code);
		 mSB.putShort(item_num);
		 
		 try {
			// Encoded as EUC-KR. If that charset is unavailable the first getBytes throws, and
			// neither the length nor the text is written.
			mSB.putInt(message.getBytes("EUC-KR").length);
			 mSB.put(message.getBytes("EUC-KR"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		 
		 mSB.putInt(0, mSB.position());
		 mSB.flip();
		 Send(mSB);
		 ret = Recv();
		 return ret;
	} 
	
	public boolean RequestPresentList(int page_num, int page_size)
	{
		 boolean ret = false;
		 
		 if(!Connect(mServerIP, mServerPort))
		 {
			 return ret;
		 }
		 MakeHeader(mSB, HunterMsg.CS_PRESENT_LIST, mPhoneNumber, mMarket, mTelecom, mPhoneModel, mGoogleKey);
		 // Paging arguments are sent unchecked; the reply echoes page number and size back.
		 mSB.putInt(page_num);
		 mSB.putInt(page_size);	 
		 mSB.putInt(0, mSB.position());
		 mSB.flip();
		 Send(mSB);
		 ret = Recv();
		 return ret;
	} 
	
	public boolean RequestPresentRecv(int present_idx)
	{
		 boolean ret = false;
		 
		 if(!Connect(mServerIP, mServerPort))
		 {
			 return ret;
		 }
		 MakeHeader(mSB, HunterMsg.CS_PRESENT_RECV, mPhoneNumber, mMarket, mTelecom, mPhoneModel, mGoogleKey);
		 mSB.putInt(present_idx);	 
		 mSB.putInt(0, mSB.position());
		 mSB.flip();
		 Send(mSB);
		 ret = Recv();
		 return ret;
	} 
	
	public boolean RequestLogin()
	{
		 boolean ret = false;
		 
		 if(!Connect(mServerIP, mServerPort))
		 {
			 return ret;
		 }
		 MakeHeader(mSB, HunterMsg.CS_LOGIN, mPhoneNumber, mMarket, mTelecom, mPhoneModel, mGoogleKey);
		 mSB.putInt(0, mSB.position());
		 mSB.flip();
		 Send(mSB);
		 ret = Recv();
		 return ret;
	} 
	
	public boolean RequestLogout()
	{
		 boolean ret = false;
		 
		 if(!Connect(mServerIP, mServerPort))
		 {
			 return ret;
		 }
		 MakeHeader(mSB, HunterMsg.CS_LOGOUT, mPhoneNumber, mMarket, mTelecom, mPhoneModel, mGoogleKey);
		 mSB.putInt(0, mSB.position());
		 mSB.flip();
		 Send(mSB);
		 ret = Recv();
		 return ret;
	} 
	
	public boolean RequestVersionCheck(String telecom, String version)
	{
		 boolean ret = false;
		 
		 // Empty version or telecom returns false without connecting. Note that version is written
		 // before telecom, the reverse of the parameter order.
		 if(version.length() > 0 && telecom.length() > 0)
		 {
			 if(!Connect(mServerIP, mServerPort))
			 {
				 return ret;
			 }
			 MakeHeader(mSB, HunterMsg.CS_VERSION_CHECK, mPhoneNumber, mMarket, mTelecom, mPhoneModel, mGoogleKey);
			 mSB.putInt(version.getBytes().length);
			 mSB.put(version.getBytes());			 
			 mSB.putInt(telecom.getBytes().length);
			 mSB.put(telecom.getBytes());
			 mSB.putInt(0, mSB.position());
			 mSB.flip();
			 Send(mSB);
			 ret = Recv();
		 }
		 return ret;
	} 

	
	
	/**
	 * Throws BufferUnderflowException for a negative length or one beyond the remaining bytes, for
	 * example 10 with 4 left, so Recv's catch handles it. A negative length would otherwise raise
	 * NegativeArraySizeException, which Recv does not catch.
	 */
	private static byte[] readBytes(ByteBuffer bb, int len)
	{
		if(len < 0 || len > bb.remaining())
		{
			throw new BufferUnderflowException();
		}
		byte[] b = new byte[len];
		bb.get(b);
		return b;
	}
	
	private void Handle_SC_PING(byte[] data)
	{
		ResponsePing rp = new ResponsePing();
		int len_message;
		
		ByteBuffer bb = ByteBuffer.wrap(data);		
		// Skips the 6-byte header. Each reply body starts with a short code and a length-prefixed
		// message.
		bb.position(6);
		
		rp.mCode = bb.getShort();
		len_message = bb.getInt();
		byte[] by_message = readBytes(bb, len_message);
		rp.mMessage = new String(by_message);
		// Round trip in milliseconds: arrival time minus the send time echoed from RequestPing.
		rp.mMiliscond = System.currentTimeMillis() - bb.getLong();
		rp.mRecvData = bb.getInt();
		OnPing(rp);
	}
	
	private void Handle_SC_USER_REGISTER(byte[] data)
	{
		ResponseUserRegister rp = new ResponseUserRegister();
		int len_message;
		
		ByteBuffer bb = ByteBuffer.wrap(data);		
		bb.position(6);
		
		// Sets both the response code and UserRegiCode from the same short.
		UserRegiCode = rp.mCode = bb.getShort();
		len_message = bb.getInt();
		byte[] by_message = readBytes(bb, len_message);
		try
		{
			// Some replies decode the message as EUC-KR and others with the default charset; this
			// one uses EUC-KR.
			rp.mMessage = new String(by_message, "EUC-KR");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		OnUserRegister(rp);
 	}
	
	private void Handle_SC_USER_DATA_LOAD(byte[] data)
	{
		ResponseUserDataLoad rp = new ResponseUserDataLoad();
		int len_data;
		int len_message;
		
		ByteBuffer bb = ByteBuffer.wrap(data);		
		bb.position(6);
		
		rp.mCode = bb.getShort();
		len_message = bb.getInt();
		byte[] by_message = readBytes(bb, len_message);
		rp.mMessage = new String(by_message);
		len_data = bb.getInt();
		rp.mUserData = readBytes(bb, len_data);
		OnUserDataLoad(rp);
 	}

	private void Handle_SC_USER_DATA_SAVE(byte[] data)
	{
		ResponseUserDataSave rp = new ResponseUserDataSave();
		int len_message;
		
		ByteBuffer bb = ByteBuffer.wrap(data);		
		bb.position(6);
		
		rp.mCode = bb.getShort();
		len_message = bb.getInt();
		byte[] by_message = readBytes(bb, len_message);
		rp.mMessage = new String(by_message);
		OnUserDataSave(rp);
 	}
	
	
	private void Handle_SC_ITEM_BUY_KEY(byte[] data)
	{
		ResponseItemBuyKey rp = new ResponseItemBuyKey();
		int len_message;
		
		ByteBuffer bb = ByteBuffer.wrap(data);		
		bb.position(6);
		
		rp.mCode = bb.getShort();
		len_message = bb.getInt();
		byte[] by_message = readBytes(bb, len_message);
		rp.mMessage = new String(by_message);
		rp.mKey = bb.getLong();
		OnItemBuyKey(rp);
 	}
	
	private void Handle_SC_ITEM_BUY_LOG(byte[] data)
	{
		ResponseItemBuyLog rp = new ResponseItemBuyLog();
		int len_message;
		
		ByteBuffer bb = ByteBuffer.wrap(data);		
		bb.position(6);
		
		rp.mCode = bb.getShort();
		len_message = bb.getInt();
		byte[] by_message = readBytes(bb, len_message);
		rp.mMessage = new String(by_message);
		OnItemBuyLog(rp);
 	}
	
	private void Handle_SC_PRESENT_SEND(byte[] data)
	{
		ResponsePresentSend rp = new ResponsePresentSend();
		int len_message;
		
		ByteBuffer bb = ByteBuffer.wrap(data);		
		bb.position(6);
		
		rp.mCode = bb.getShort();
		len_message = bb.getInt();
		byte[] by_message = readBytes(bb, len_message);
		rp.mMessage = new String(by_message);
		OnPresentSend(rp);
 	}
		

	private void Handle_SC_PRESENT_LIST(byte[] data)
	{
		ResponsePresentList rp = new ResponsePresentList();
		int len_message;
		
		ByteBuffer bb = ByteBuffer.wrap(data);		
		bb.position(6);
		
		rp.mCode = bb.getShort();
		len_message = bb.getInt();
		byte[] by_message = readBytes(bb, len_message);
		try
		{
			rp.mMessage = new String(by_message, "EUC-KR");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		rp.mPageNum = bb.getInt();
		rp.mPageSize = bb.getInt();
		rp.mRowCnt = bb.getInt();
		
		// The row count from the wire drives the loop. A count larger than the data runs out of
		// bytes and throws BufferUnderflowException, which Recv catches.
		for(int i  = 0; i <  rp.mRowCnt; i ++)
		{
			HunterPresent present = new HunterPresent();
			
			present.mRowIdx = bb.getInt();
			present.mPresentIdx = bb.getInt();
			byte[] enc_recver = new byte[16];
			bb.get(enc_recver);
			// trim strips padding from the fixed 16-byte decoded name.
			present.mRecver = new String(Encryptor.Decode(enc_recver, 16)).trim();
			
			byte[] enc_sender = new byte[16];
			bb.get(enc_sender);
			present.mSender = new String(Encryptor.Decode(enc_sender, 16)).trim();
			
			// Every row stores the total row count, not a per-row value.
			present.mPresentCnt = rp.mRowCnt;
			present.mItemCode = bb.getShort();
			present.mItemNum = bb.getShort();
			int len_send_date = bb.getInt();
			byte[] by_send_date = readBytes(bb, len_send_date);
			present.mSendDate = new String(by_send_date);
			int len_msg =bb.getInt();
			byte[] by_msg = readBytes(bb, len_msg);
			try
			{
				present.mMsg = new String(by_msg, "EUC-KR");
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}			
			
			// Adds the row; OnPresentList later reads the rows back by index.
			rp.mPresentList.offer(present);
		}
				
		OnPresentList(rp);
 	}
		
	private void Handle_SC_PRESENT_RECV(byte[] data)
	{
		ResponsePresentRecv rp = new ResponsePresentRecv();
		int len_message;
		
		ByteBuffer bb = ByteBuffer.wrap(data);		
		bb.position(6);
		
		rp.mCode = bb.getShort();
		len_message = bb.getInt();
		byte[] by_message = readBytes(bb, len_message);
		rp.mMessage = new String(by_message);
		rp.mPresentIdx = bb.getInt();
		OnPresentRecv(rp);
 	}
	
	private void Handle_SC_LOGIN(byte[] data)
	{
		ResponseLogin rp = new ResponseLogin();
		int len_message;
		
		ByteBuffer bb = ByteBuffer.wrap(data);		
		bb.position(6);
		
		rp.mCode = bb.getShort();
		len_message = bb.getInt();
		byte[] by_message = readBytes(bb, len_message);
		try
		{
			rp.mMessage = new String(by_message, "EUC-KR");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		// The block flag is a single byte, followed by the int present count.
		rp.mBlock = bb.get();
		rp.mPresentNum = bb.getInt();

		OnLogin(rp);
 	}

	private void Handle_SC_LOGOUT(byte[] data)
	{
		ResponseLogout rp = new ResponseLogout();
		int len_message;
		
		ByteBuffer bb = ByteBuffer.wrap(data);		
		bb.position(6);
		
		rp.mCode = bb.getShort();
		len_message = bb.getInt();
		byte[] by_message = readBytes(bb, len_message);
		try
		{
			rp.mMessage = new String(by_message, "EUC-KR");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		OnLogout(rp);
 	}

	
 	private void Handle_SC_VERSION_CHECK(byte[] data)
	{
		ResponseVersionCheck rp = new ResponseVersionCheck();
		int temp;
		
		ByteBuffer bb = ByteBuffer.wrap(data);		
		bb.position(6);
		
		rp.mCode = bb.getShort();		
		temp = bb.getInt();		
		byte[] tmp = readBytes(bb, temp);
		rp.mMessage = new String(tmp);		
		int size = bb.getInt();
		tmp = readBytes(bb, size);
		rp.mCurrentVersion = new String(tmp);		
		// The getInt argument runs before readBytes, so each string is read as a length followed
		// by its bytes.
		tmp = readBytes(bb, bb.getInt());
		rp.mNewVersion = new String(tmp);		
		tmp = readBytes(bb, bb.getInt());
		rp.mDownUrl = new String(tmp);	
		
		// mRP is replaced only after all four strings have been parsed, so a malformed reply
		// leaves the previous version data in place.
		mRP = rp;
		
		OnVersionCheck(rp);
 	} 

}
