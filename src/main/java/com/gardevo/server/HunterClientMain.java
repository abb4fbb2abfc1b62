/*
 * Console driver for a HunterClient: main hands control to cmd_loop, which reads lines from stdin,
 * splits them on spaces and sends the lowercased first token to a Cmd handler. /init must run
 * first, because it creates the shared static client that the request handlers call. Before /init
 * those handlers hit a null client, and the loop reports the exception. Each handler parses its
 * arguments from the token list, calls one Request method and prints success or failure from its
 * boolean result. main never calls the test methods; they exercise ByteBuffer, Encryptor and a
 * timed print loop on their own.
 */
package com.gardevo.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class HunterClientMain
{
	/**
	 * Shared by every request handler; it stays null until /init, and each /init replaces it with
	 * a new instance.
	 */
	public static HunterClient client = null;

	
	public static void main(String[] args)
	{
		System.out.println("HunterClient Begin");

		// Blocks until /q or end of input; command errors are caught inside, so End is printed on
		// either exit.
		cmd_loop();

		System.out.println("HunterClient End");
	}
	
	public static void test(){
		
		String str = "01012345678    ";
		System.out.println("str="+str+"kkk");

		String nstr = str.replace(" ", "");
		System.out.println("str="+nstr+"kkk");
		
		// The spaces are removed first; "01012345678" then parses to 1012345678, which drops the
		// leading zero and still fits in an int.
		int n_phone_number = Integer.parseInt(nstr);
		System.out.println("n_phone_number="+n_phone_number);
		
		String w_num =  "01012345678";
		String w_name = "testuser";
		
		ByteBuffer buffer = ByteBuffer.allocate(1024);   
		  
		// Each string is written as a 4-byte big-endian length followed by its bytes; the prefix
		// counts chars, which equals the byte count only for single-byte text like these values.
		buffer.putInt(w_num.length());
		buffer.put(w_num.getBytes());
		   
		buffer.putInt(w_name.length());
		buffer.put(w_name.getBytes());

		//获取bytebuffer的有效内容
		buffer.flip();
		
		// After flip the buffer reads from position 0 in write order: first the length, then
		// exactly that many bytes.
		byte [] r_num = new byte[buffer.getInt()];
		buffer.get(r_num);
		
		byte [] r_name = new byte[buffer.getInt()];
		buffer.get(r_name);
		  
		System.out.println("num: "+new String(r_num));
		System.out.println("name: "+new String(r_name));
		
	}
	
	
	public static void test_encryptor(){
		
		String src = "01012345678";
		
		// Rounds the byte length up to a multiple of 8: 11 bytes steps len through 0, 8 and 16,
		// ending at 16; an empty string leaves len at 0.
		int len = 0;
		while (src.getBytes().length > len){
			len += 8;
		}
		
		byte []enc_data = Encryptor.Encode(src.getBytes(), len);
		
		byte []dec_data = Encryptor.Decode(enc_data, len);
		
		// trim removes the zero bytes Encode added as padding, since it strips every char at or
		// below space.
		String str_dec = new String(dec_data).trim();
		
		int p_num = 0;
		
		System.out.println("Src=" + str_dec + "Num=" + p_num);
		
	}
	
	
	public static void test_loop(){
		// Never returns; an interrupt is only printed, and the loop sleeps again.
		while (true){
			try {
				Thread.sleep(1000);
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			System.out.println(">>> HubClient ");		
		}
	}
	
	public static void cmd_loop(){
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		// The token list is reused across commands and cleared at the start of each pass.
		ArrayList<String>cl = new ArrayList<String>();
		
		while (true){
			try{
				cl.clear();
				    			  
	            String cmd = br.readLine();
	            // readLine returns null at end of input, which ends the loop the same way /q does.
	            if (cmd == null){
	            	return;
	            }
	            
	            // Only spaces separate tokens, so a tab stays inside a token and a run of spaces
	            // yields no empty tokens.
	            StringTokenizer st = new StringTokenizer(cmd, " ");
	             while (st.hasMoreTokens()){
	            	 cl.add(st.nextToken());
				 }
	             
				 // A blank line leaves cl empty, so get(0) throws and the catch below reports it;
				 // a first token that matches no command is ignored without output.
				 String cmd0 = cl.get(0);
	             // Only the command word is lowercased, so /Q or /INIT match while arguments keep
	             // their case.
	             cmd0 = cmd0.toLowerCase();
				 if (cmd0.compareTo("/q") == 0){
					    System.out.println("Exit... ");
                        return;
		         }else
		         if (cmd0.compareTo("/h") == 0){  
		        	CmdHelp(cl);
		         }else
		         if (cmd0.compareTo("/init") == 0){ 
		        	 CmdInit(cl);
		         }else
		         if (cmd0.compareTo("/ping") == 0){ 
		        	 CmdPing(cl);
		         }else
		         if (cmd0.compareTo("/login") == 0){ 
		        	 CmdLogin(cl);
		         }else 
		         if (cmd0.compareTo("/logout") == 0){ 
		        	 CmdLogout(cl);
		         }else 
			     if (cmd0.compareTo("/register") == 0 ||
			         cmd0.compareTo("/r") == 0){ 
			         CmdRegister(cl);
			     }else
		         if (cmd0.compareTo("/userdataload") == 0 || 
		        	 cmd0.compareTo("/udl") == 0){
		        	 
		        	 CmdUserDataLoad(cl);
		         }else
		         if (cmd0.compareTo("/userdatasave") == 0 || 
		        	 cmd0.compareTo("/uds") == 0){
		        	 
		        	 CmdUserDataSave(cl);
			     }else
			     if (cmd0.compareTo("/itembuykey") == 0 || 
			    	 cmd0.compareTo("/ibk") == 0){
			    	 CmdItemBuyKey(cl);
				 }else
				 if (cmd0.compareTo("/itembuylog") == 0 || 
						 cmd0.compareTo("/ibl") == 0){
					 CmdItemBuyLog(cl);
				 }else
				 if (cmd0.compareTo("/presentsend") == 0 || 
						 cmd0.compareTo("/ps") == 0){
					 CmdPresentSend(cl);
				 }else
				 if (cmd0.compareTo("/presentlist") == 0 || 
						 cmd0.compareTo("/pl") == 0){
					 CmdPresentList(cl);
				 }else
				 if (cmd0.compareTo("/presentrecv") == 0 || 
						 cmd0.compareTo("/pr") == 0){
					 CmdPresentRecv(cl);
				 }	
	         }catch (Exception e){			    
				// Catching every Exception keeps the console running after a bad number, a missing
				// argument or a null client.
				System.out.println("Command Failed >> " + e);
			}
		}
		
	}
	
    public static void CmdHelp(ArrayList<String>cl){
    	
		System.out.println("--------------------------------------------");
	    System.out.println("/q --- Exit");
		// The argument order here is the one CmdInit reads: ip, port, phone number, market,
		// telecom, phone model, google key.
		System.out.println("/init 127.0.0.1 21222 01012345678 1 1 model googlekey >> 초기화");
		System.out.println("/ping >> 핑체크");
		System.out.println("/login >> 로그인");
		System.out.println("/logout >> 로그아웃");
		System.out.println("/register - r >> 유저등록");
		System.out.println("/userdataload - udl >>  유저데이터 가져오기");
		System.out.println("/userdatasave 9876543210 1 - uds >> 유저데이터 저장하기");
		System.out.println("/itembuykey -ibk >> 아이템 구매키 요청");
		System.out.println("/itembuylog 9999 1 1326489408395 아이템구매로그 -ibl 코드 수량 구매키 로그메시지 >> 아이템구매로그");
		System.out.println("/presentsend 01012345678 01012345678 1111 10 메시지-선물이다 -ps 보내는사람 받는사람 아이템코드 수량 메시지 >> 선물보내기");
		System.out.println("/presentlist 1 10 - pl 페이지번호 개수 >> 선물리스트 요청");
		System.out.println("/presentrecv 1 -pr 선물번호 >> 선물받기");
		System.out.println("--------------------------------------------");
		System.out.println();
    }
  
   	
	public static void CmdInit(ArrayList<String>cl){
		// The client is replaced before any argument is read, so a short argument list leaves a
		// new client on which Init was never called.
		client = new HunterClient();
		
		String ip = cl.get(1);
		// Narrowing casts wrap: port 40000 becomes -25536, and a telecom value of 300 becomes 44
		// in the byte.
		short port = (short)Integer.parseInt(cl.get(2));
    	 
		String phone_number = cl.get(3);
		short market = (short)Integer.parseInt(cl.get(4));
		byte telecom = (byte)Integer.parseInt(cl.get(5));
		String phone_model = cl.get(6);
		String google_key = cl.get(7);
   	 
		client.Init(ip, port, phone_number, market, telecom, phone_model, google_key);
		// Set after Init on every /init, so each new client gets the 60000 timeout.
		client.SetResponseTimeout(60000);
	}
	
    public static void CmdLogin(ArrayList<String> cl){
    		
    	// Each request handler prints Success or Failed from the boolean result; with a null
    	// client this call throws instead.
    	if (client.RequestLogin() == false)
		{
			System.out.println("RequestLogin Failed");
	    }else
	    {
	    	System.out.println("RequestLogin Success");
		}
	}

    
    public static void CmdLogout(ArrayList<String> cl){
    	
		if (client.RequestLogout() == false)
		{
			System.out.println("RequestLogout Failed");
	    }else
	    {
	    	System.out.println("RequestLogout Success");
		}
	}
    
    
    public static void CmdPing(ArrayList<String> cl){
    	
		if (client.RequestPing() == false)
		{
			System.out.println("RequestPing Failed");
	    }else
	    {
	    	System.out.println("RequestPing Success");
		}
	}
    
    public static void CmdRegister(ArrayList<String> cl){
    	
    		
		if (client.RequestUserRegister() == false)
		{
			System.out.println("RequestUserRegister Failed");
	    }else
	    {
	    	System.out.println("RequestUserRegister Success");
		}
	}
    
  public static void CmdUserDataLoad(ArrayList<String> cl){
	  
   		if (client.RequestUserDataLoad() == false)
		{
			System.out.println("RequestUserDataLoad Failed");
	    }else
	    {
	    	System.out.println("RequestUserDataLoad Success");
		}
	}
    
  
  public static void CmdUserDataSave(ArrayList<String> cl){
	  
	  String tmp = cl.get(1);
	  
	  int size =  Integer.parseInt(cl.get(2));
	  
	  // Repeats the first argument size times: "ab" with 3 gives "ababab", and a size of 1 or less
	  // still sends a single copy.
	  String data = tmp;
	  for (int i=1; i<size; i++){
		  data += tmp;
	  }
	  
	  // The bytes come from the platform's default charset.
	  if (client.RequestUserDataSave(data.getBytes()) == false)
	  {
			System.out.println("RequestUserDataSave Failed");
	  }else
	  {
		  	System.out.println("RequestUserDataSave Success");
	  }
  }
	  
  public static void CmdItemBuyKey(ArrayList<String> cl){
	  
  		if (client.RequestItemBuyKey() == false)
		{
			System.out.println("RequestItemBuyKey Failed");
	    }else
	    {
	    	System.out.println("RequestItemBuyKey Success");
		}

	}
  
  public static void CmdItemBuyLog(ArrayList<String> cl){
	  
	  // Arguments are code, quantity, buy key and one log token; the key needs Long.parseLong
	  // because a value such as 1326489408395 is beyond int range.
	  short item_code = (short)Integer.parseInt(cl.get(1));
	  short item_num = (short)Integer.parseInt(cl.get(2));
	  long item_buy_key = Long.parseLong(cl.get(3));
	  // Only the fourth token is taken, so a log message with spaces is cut at its first word.
	  String log_msg = cl.get(4);
	  
  		if (client.RequestItemBuyLog(item_code, item_num, item_buy_key, log_msg) == false)
		{
			System.out.println("RequestItemBuyLog Failed");
	    }else
	    {
	    	System.out.println("RequestItemBuyLog Success");
		}

	}
  
  public static void CmdPresentSend(ArrayList<String> cl){
	  
	  String sender    = cl.get(1);
	  String recver    = cl.get(2);
	  short  item_code = (short)Integer.parseInt(cl.get(3));
	  short  item_num  = (short)Integer.parseInt(cl.get(4));
	  // The message is only the fifth token, so words must be joined without spaces, as the
	  // hyphens in the help text show.
	  String message   = cl.get(5);
	  
  		if (client.RequestPresentSend(sender, recver, item_code, item_num, message) == false)
		{
			System.out.println("RequestPresentSend Failed");
	    }else
	    {
	    	System.out.println("RequestPresentSend Success");
		}

	}
  
  public static void CmdPresentList(ArrayList<String> cl){
	  
	  // Page number comes first, then page size, both parsed as int.
	  int page_num = Integer.parseInt(cl.get(1));
	  int page_size = Integer.parseInt(cl.get(2));
	  
  		if (client.RequestPresentList(page_num, page_size) == false)
		{
			System.out.println("RequestPresentList Failed");
	    }else
	    {
	    	System.out.println("RequestPresentList Success");
		}

	}
  
  public static void CmdPresentRecv(ArrayList<String> cl){
	  
	  // A non-numeric index throws here, before any request is made.
	  int present_idx = Integer.parseInt(cl.get(1));
	  
  		if (client.RequestPresentRecv(present_idx) == false)
		{
			System.out.println("RequestPresentRecv Failed");
	    }else
	    {
	    	System.out.println("RequestPresentRecv Success");
		}

	}
  

  
  
}
