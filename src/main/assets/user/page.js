// 两个页面共用：v(id) 取输入，runTime() 是发送验证码后的 60 秒倒计时
function v(id){return document.getElementById(id).value.trim()}
function runTime(){var b=document.getElementById('send'),t=60;b.disabled=true;
(function tick(){if(t>0){b.innerText=t--+'秒后重发';setTimeout(tick,1000)}else{b.innerText='获取验证码';b.disabled=false}})()}
