/*
 * Shows the user's percentage and a ranked list of leaders for one test result. The result and
 * leader list are passed in through the fragment arguments and read back in onCreate.
 * onViewCreated then fills the percentage label and attaches an inner adapter, which binds each
 * LeaderModel's rank, name and percentage into an item_leaders row. The adapter reads the
 * fragment's leaders field directly, so that field must be set in onCreate before the view is
 * built.
 */
package com.bradabex.master.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradabex.master.R;
import com.bradabex.master.models.LeaderModel;
import com.bradabex.master.models.ResultModel;

import java.util.ArrayList;

public class LeaderFragment extends Fragment {

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    LeaderAdapter adapter;
    View view;
    ResultModel result;
    /**
     * Shared with the inner adapter: its size is the row count and its items are the rows.
     */
    ArrayList<LeaderModel>leaders;

    /**
     * The system calls the empty constructor when it recreates the fragment, and the restored
     * arguments then supply the data.
     */
    public LeaderFragment(){
    }

    /**
     * Keeps the caller's list itself in the arguments, so the adapter reads whatever that list holds
     * when it binds; a fragment the system recreates reads the saved copy.
     */
    public LeaderFragment(ResultModel result,ArrayList<LeaderModel>leaders){
        Bundle args=new Bundle();
        args.putSerializable("result",result);
        args.putSerializable("leaders",leaders);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by the two-argument constructor, or restored copies of them.
        result=(ResultModel) getArguments().getSerializable("result");
        leaders=(ArrayList<LeaderModel>) getArguments().getSerializable("leaders");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view=inflater.inflate(R.layout.fragment_leader, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        TextView percentage=view.findViewById(R.id.yourPercentage);
        // A percentage of 72.5 shows as "72.5%".
        percentage.setText(result.getPercentage()+"%");
        recyclerView=view.findViewById(R.id.recylerViewLeaders);
        layoutManager=new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps no list of its own; it reads the fragment's leaders at bind time.
        adapter=new LeaderAdapter();
        recyclerView.setAdapter(adapter);


    }

    private class LeaderAdapter extends RecyclerView.Adapter<LeaderViewHolder>{


        @NonNull
        @Override
        public LeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(getContext()).inflate(R.layout.item_leaders,parent,false);
            return new LeaderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull LeaderViewHolder holder, int position) {

            // Rank 3 shows as "#3".
            holder.rank.setText("#"+leaders.get(position).getRank());
            holder.name.setText(leaders.get(position).getName());
            holder.percentage.setText(leaders.get(position).getPercentage()+"%");

        }

        @Override
        public int getItemCount() {
            // An empty leader list gives an empty list with no rows, while the percentage label is
            // still filled.
            return leaders.size();
        }
    }

    /**
     * Looks up the three labels once for each inflated row, so that binding only sets their text.
     */
    private class LeaderViewHolder extends RecyclerView.ViewHolder {

        TextView rank,name,percentage;
        public LeaderViewHolder(@NonNull View itemView) {
            super(itemView);

            rank=itemView.findViewById(R.id.leaderRank);
            name=itemView.findViewById(R.id.leaderName);
            percentage=itemView.findViewById(R.id.leaderPercentage);

        }
    }
}
