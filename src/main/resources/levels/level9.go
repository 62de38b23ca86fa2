total: 22
object: black_shark
pos: 350 150 250
rot: 0 0 0
scale: 1 1 1
object: f16
pos: 1000 150 300
rot: 0 0 0
scale: 1 1 1
object: gun_turrel
pos: 1300 150 40
rot: 0 0 0
scale: 1 1 1
object: tank
pos: 1600 150 40
rot: 0 0 0
scale: 1 1 1
object: defender
pos: 1900 150 300
rot: 0 0 0
scale: 1 1 1
object: f16
pos: 2200 150 300
rot: 0 0 0
scale: 1 1 1
object: gun_turrel
pos: 2500 150 18
rot: 0 0 0
scale: 1 1 1
object: tank
pos: 2800 150 27
rot: 0 0 0
scale: 1 1 1
object: defender
pos: 3100 150 300
rot: 0 0 0
scale: 1 1 1
object: f16
pos: 3400 150 300
rot: 0 0 0
scale: 1 1 1
object: gun_turrel
pos: 3700 150 34
rot: 0 0 0
scale: 1 1 1
object: tank
pos: 4000 150 22
rot: 0 0 0
scale: 1 1 1
object: defender
pos: 4300 150 300
rot: 0 0 0
scale: 1 1 1
object: f16
pos: 4600 150 300
rot: 0 0 0
scale: 1 1 1
object: bush
pos: 600 250 13
rot: 0 0 0
scale: 1 1 1
object: fir
pos: 1300 250 35
rot: 0 0 0
scale: 1 1 1
object: bung
pos: 2000 250 22
rot: 0 0 0
scale: 1 1 1
object: palm_cacos
pos: 2700 250 18
rot: 0 0 0
scale: 1 1 1
object: rakushka
pos: 3400 250 36
rot: 0 0 0
scale: 1 1 1
object: zv1
pos: 4100 250 15
rot: 0 0 0
scale: 1 1 1
object: zv2
pos: 4800 250 26
rot: 0 0 0
scale: 1 1 1
object: palm
pos: 5500 250 32
rot: 0 0 0
scale: 1 1 1
