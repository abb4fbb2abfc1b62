/*
 * Shows a title-less gift list dialog whose rows let the player accept one gift at a time.
 * onCreate binds the close button and summary text, then calls SetData, which attaches an
 * OrderAdapter only when m_list already has entries. setList swaps in a new list and posts the
 * summary text and close handler through the dialog's Handler, so it relies on onCreate having
 * found those views. Each row's accept button sends the post-received request for its gift through
 * Post.INSTANCE, then dismisses the dialog.
 */
package com.belrefen.service;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldenix.KRggFLOD2b.R;
import com.belrefen.loveserver.Form_Gift_List;
import com.belrefen.loveserver.loveserver;
import com.tormelia.ext.service.Post;
import com.rtsoft.shared.SharedActivity;

import java.util.ArrayList;

public class GiftDialog extends Dialog {
	Button CloseBtn;
	TextView RecvGiftCNT;

	SharedActivity app = null;
	/**
	 * setList replaces this reference, while resetList empties the current list in place.
	 */
	ArrayList<Form_Gift_List> m_list = new ArrayList<Form_Gift_List>();
	OrderAdapter baseAdapter = null;
	/**
	 * Shared by every row: each getView call overwrites it, and so does each accept tap, so it
	 * holds the last row drawn or accepted.
	 */
	public Form_Gift_List m_LastGiftList = new Form_Gift_List();
	
	/**
	 * Created with the dialog, so posted work runs on the looper of the thread that constructed
	 * it.
	 */
	Handler handler = new Handler();

	public GiftDialog(Context context, SharedActivity _app) {
		super(_app);
		app = _app;
	}

	@Override
	protected void onStop() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gift);
		
		CloseBtn = (Button)findViewById(R.id.gift_btn_close);
		RecvGiftCNT = (TextView)findViewById(R.id.gift_txt_message);
		
		// Runs after setContentView because SetData looks up the list view in the inflated layout.
		SetData();
	 
	}
	
	/**
	 * Builds the adapter only on the first call made with a non-empty list, and later calls only
	 * notify it; with an empty list nothing is attached and the list view shows no rows.
	 */
	public void SetData(){
		
		if ( m_list.size() != 0 ){//최근에 받은 선물 가져오기....
			
			if ( baseAdapter == null ){
				ListView dialogListView = (ListView)findViewById(R.id.gift_listview);
				baseAdapter  = new OrderAdapter(R.layout.gift_item, m_list);
				dialogListView.setAdapter(baseAdapter); 
				dialogListView.setItemsCanFocus(true);
			}
			
			baseAdapter.notifyDataSetChanged();			
		}
	}
	
	public void setList(ArrayList<Form_Gift_List> _temp){
		this.m_list = _temp;
		
		// The Runnable reads RecvGiftCNT and CloseBtn, which stay null until onCreate has run, so
		// it must run after the dialog is created.
		handler.post(new Runnable() {
			public void run() {
				// The total of 10 is fixed text and only the list size changes; for example, three
				// entries put 3 into the message.
				RecvGiftCNT.setText("총 10개 중 "+m_list.size()+"개의 선물이 있습니다.");
				
				CloseBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SharedActivity.bGiftboxClick = false;
						GiftDialog.this.dismiss();
						
					}
				});			
			}
		});
	}
	
	/**
	 * Clears in place, so an adapter built on this same list shows no rows after its next notify.
	 */
	public void resetList( ){
		if ( m_list.size() > 0 ){
			m_list.clear();
		}
	}
	
	
	/**
	 * Maps an item index to a row icon: 0, 1 and 11 keep the g_i_02 default, 5 gives g_i_03, and
	 * any index without a case, such as 7 or 14, gets icon_def.
	 */
	private int GetItemIcon(short _itemIDX){
		 int iconID= R.drawable.g_i_02;
		 
		 switch (_itemIDX) {
		case 0:
			
			break;
		case 1:
			break;
		case 2:
			iconID= R.drawable.g_i_01;
			break;
		case 3:
			iconID= R.drawable.g_i_01;
			break;
		case 4:
			iconID= R.drawable.g_i_01;
			break;
		case 5:
			iconID= R.drawable.g_i_03;
			break;
		case 6:
			iconID= R.drawable.g_i_09;
			break;
		case 8:
			iconID= R.drawable.g_i_01;
			break;
		case 9:
			iconID= R.drawable.g_i_11;
			break;
		case 10:
			iconID= R.drawable.g_i_10;
			break;
		case 11:
			break;
		case 12:
			iconID= R.drawable.g_i_01;
			break;		
		case 13:
			iconID= R.drawable.g_i_10;
			break;			
		default:
			iconID= R.drawable.icon_def;
			break;
		}
		 
		 return iconID;
	}
	
	/**
	 * Inflates a fresh gift_item view for every row and ignores convertView, so rows never share
	 * widgets.
	 */
	public class OrderAdapter extends ArrayAdapter<Form_Gift_List>
	{
		private ArrayList<Form_Gift_List> items = null;
		
		public OrderAdapter(int textViewResourceId, ArrayList<Form_Gift_List > _item) {
			super(app, textViewResourceId, _item);
			items = _item;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)     // 각각의 아이템 정의
 	    {
 	                    m_LastGiftList = items.get(position);
 	                    
 	                    LayoutInflater vi = (LayoutInflater)app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);    // 정의한 gift아이템을 실제로 보여준다
 	                    View v = vi.inflate(R.layout.gift_item, null);
 	                     
 	     			    
 	                    TextView RecvMsg 		= (TextView)v.findViewById(R.id.gift_item_txt_message);
 	                    RecvMsg.setText(m_LastGiftList.GetItemMsg());
 	                    
 	                    TextView RecvItemIDX 	= (TextView)v.findViewById(R.id.gift_item_txt_name);
 	                    RecvItemIDX.setText(m_LastGiftList.GetItemName());
 	                    
 	                    TextView RecvItemCNT 	= (TextView)v.findViewById(R.id.gift_item_txt_cnt);
 	                    RecvItemCNT.setText("수량 : "+m_LastGiftList.GetItemCNT());
 	                    
 	                    ImageView ItemIcon = (ImageView)v.findViewById(R.id.gift_item_img);
 	                    ItemIcon.setImageDrawable(app.getResources().getDrawable(GetItemIcon(m_LastGiftList.GetItemIDX())));
 	     			   
 	                    Button AcceptBtn = (Button)v.findViewById(R.id.gift_item_btn_ok);
 	                    AcceptBtn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Reads the entry again using the captured position, because
								// drawing other rows may have overwritten m_LastGiftList since
								// this row was built.
								m_LastGiftList = items.get(position);
								SharedActivity.bGiftboxClick = false;
								SharedActivity.AppAndroidService(LapService.SRVC_GIFTPBSHOW, 0);

								// A failed request is only printed, so the finish check and the
								// dismiss below still run.
								try {
									Post.INSTANCE.reqInstantPostReceived(items.get(position).GetGiftIDX(), loveserver.m_pPostCallbackClass);
				            	} catch (Exception e) {
				            		e.printStackTrace();
				            	}
								// The extra finish call is made only when the shared gift list has
								// exactly one entry at the time of the tap.
								if ( SharedActivity.m_cGift_list.size() == 1 ){
									SharedActivity.PingFinish(37);
								}
								GiftDialog.this.dismiss();								
							}
						});
 	     
 	                    return v;
 	     }
	}

}
