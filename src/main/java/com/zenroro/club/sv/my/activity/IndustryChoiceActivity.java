package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zenroro.club.sv.bean.http.ProfileConfigResponse;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse.Trade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks the trade: "sex" and "tradeid" (the current one); a tap saves it, and RESULT_OK carries
 * the chosen "tradeName".
 */
public class IndustryChoiceActivity extends ProfilePageActivity {

    protected int sex;
    protected int tradeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sex = getIntent().getIntExtra("sex", 0);
        tradeId = getIntent().getIntExtra("tradeid", 0);
        setUp("行业", null);
        post("/account/profile_cfg", Collections.emptyMap(), ProfileConfigResponse.class, config -> {
            List<Trade> trades = config.getData().getTrades();
            List<String> names = new ArrayList<>();
            for (Trade trade : trades) {
                names.add(trade.getName());
            }
            List<android.widget.TextView> chips = chips(names, i -> save("/account/edit_info",
                    Collections.singletonMap("trade_id", String.valueOf(trades.get(i).getTrade_id())),
                    saved -> new Intent().putExtra("tradeName", saved.getTrade().getName())));
            for (int i = 0; i < trades.size(); i++) {
                mark(chips.get(i), trades.get(i).getTrade_id() == tradeId);
            }
        });
    }
}
